// Stand-in for Leonids' ParticleInitializer (Leonids is not served).
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

/** Sets up a new particle. */
public interface ParticleInitializer {
    void initParticle(Particle particle, Random random);
}
