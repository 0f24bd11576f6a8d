// Stand-in for Leonids' ParticleSystem (Leonids is not served).
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.plattysoft.leonids.initializers.ParticleInitializer;
import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits up to maxParticles particles from the top edge of a view into a layer over the activity's
 * content; each falls with its speed and acceleration, changed by the modifiers, and dies after its
 * time to live.
 */
public class ParticleSystem {
    /**
     * Every particle lives a fixed 10 seconds in this stub, unlike Leonids, whose ParticleSystem
     * constructors take the time to live as an argument.
     */
    private static final long TIME_TO_LIVE = 10000;
    private static final long FRAME = 16;

    public final List<ParticleInitializer> mInitializers = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Activity activity;
    private final int maxParticles;
    private final Random random = new Random();
    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax;
    private float acceleration;
    private ParticleField field;
    private View emitter;
    private int perSecond;
    private long lastEmit;
    private boolean emitting;

    /**
     * This stub ignores drawableResId and draws each particle as a white dot, unlike Leonids,
     * which draws every particle with the image loaded from that drawable resource.
     */
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId) {
        this.activity = activity;
        this.maxParticles = maxParticles;
    }

    /** Speed in pixels per millisecond and the angle range in degrees (0 = right, 90 = down). */
    public ParticleSystem setSpeedModuleAndAngleRange(float speed, int minAngle, int maxAngle) {
        speedMin = speed / 2;
        speedMax = speed;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    /** Downward acceleration in pixels per millisecond squared. */
    public ParticleSystem setAcceleration(float value) {
        acceleration = value;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Starts emitting from the top edge of the emitter view. */
    public void emit(View emitterView, int particlesPerSecond) {
        emitter = emitterView;
        perSecond = particlesPerSecond;
        emitting = true;
        lastEmit = System.currentTimeMillis();
        if (field == null) {
            field = new ParticleField(activity);
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        field.postDelayed(tick, FRAME);
    }

    /** Stops new particles; the ones in the air fall on until they die. */
    public void stopEmitting() {
        emitting = false;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (emitting && perSecond > 0) {
                int due = (int) ((now - lastEmit) * perSecond / 1000);
                for (int i = 0; i < due && particles.size() < maxParticles; i++) {
                    particles.add(newParticle(now));
                }
                if (due > 0) {
                    lastEmit = now;
                }
            }
            for (int i = particles.size() - 1; i >= 0; i--) {
                Particle p = particles.get(i);
                long age = now - p.startTime;
                if (age > p.timeToLive) {
                    particles.remove(i);
                    continue;
                }
                p.speedY += p.accelerationY * FRAME;
                p.x += p.speedX * FRAME;
                p.y += p.speedY * FRAME;
                p.rotation += p.rotationSpeed * FRAME;
                for (ParticleModifier modifier : modifiers) {
                    modifier.apply(p, age);
                }
            }
            field.invalidate();
            if (emitting || !particles.isEmpty()) {
                field.postDelayed(this, FRAME);
            }
        }
    };

    private Particle newParticle(long now) {
        Particle p = new Particle();
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        p.x = p.startX = location[0] + random.nextFloat() * emitter.getWidth();
        p.y = location[1];
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
        p.speedX = (float) (speed * Math.cos(angle));
        p.speedY = (float) (speed * Math.sin(angle));
        p.accelerationY = acceleration;
        p.startTime = now;
        p.timeToLive = TIME_TO_LIVE;
        for (ParticleInitializer initializer : mInitializers) {
            initializer.initParticle(p, random);
        }
        return p;
    }

    /** The layer the particles are drawn on: small white dots. */
    class ParticleField extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ParticleField(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : particles) {
                paint.setAlpha((int) (p.alpha * 255));
                canvas.drawCircle(p.x, p.y, 4, paint);
            }
        }
    }
}
