// Stand-in for Leonids' RotationSpeedInitializer (Leonids is not served).
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

/** Gives a new particle a random spin of up to 90 degrees a second either way. */
public class RotationSpeedInitializer implements ParticleInitializer {
    @Override
    public void initParticle(Particle particle, Random random) {
        particle.rotationSpeed = (random.nextFloat() * 2f - 1f) * 90f / 1000f;
    }
}
