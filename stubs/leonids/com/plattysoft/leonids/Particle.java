// Stand-in for Leonids' Particle (Leonids is not served).
package com.plattysoft.leonids;

/** One particle: where it is, how it moves, how it looks, for how long it lives. */
public class Particle {
    public float x;
    public float y;
    public float speedX;
    public float speedY;
    public float accelerationY;
    public float rotation;
    public float rotationSpeed;
    public float alpha = 1f;
    public float startX;
    public long startTime;
    public long timeToLive;
}
