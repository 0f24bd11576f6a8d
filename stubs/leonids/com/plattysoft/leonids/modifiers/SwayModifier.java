// Stand-in for a Leonids modifier (Leonids is not served): sideways sway, as of a falling flake.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/** Swings a particle left and right around its path. */
public class SwayModifier implements ParticleModifier {
    @Override
    public void apply(Particle particle, long age) {
        particle.x += (float) Math.sin(age / 400.0 + particle.startX) * 0.5f;
    }
}
