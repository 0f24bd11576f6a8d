// Stand-in for Leonids' ParticleModifier (Leonids is not served).
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/** Changes a particle as it ages. */
public interface ParticleModifier {
    void apply(Particle particle, long age);
}
