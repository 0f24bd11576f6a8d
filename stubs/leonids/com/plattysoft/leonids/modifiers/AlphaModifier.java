// Stand-in for Leonids' AlphaModifier (Leonids is not served).
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/** Fades a particle out over its last third of life. */
public class AlphaModifier implements ParticleModifier {
    @Override
    public void apply(Particle particle, long age) {
        float left = 1f - (float) age / particle.timeToLive;
        particle.alpha = Math.max(0f, Math.min(1f, left * 3f));
    }
}
