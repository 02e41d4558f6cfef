/*
 * Stand-in for the Leonids particle library, which is not available here. It does not animate
 * particles: each emit or oneShot shows the particle image once at the emit point and removes it
 * when the particles' lifetime is over.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ParticleModifier;


public class ParticleSystem {
    private static final String TAG = "Leonids";

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;

    // Throws Resources.NotFoundException for an unknown drawable id.
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this(activity, maxParticles, activity.getResources().getDrawable(drawableResId, activity.getTheme()), timeToLive);
    }

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this(activity, maxParticles, new BitmapDrawable(activity.getResources(), bitmap), timeToLive);
    }

    private ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    // Particle motion is not simulated, so the speed, rotation, acceleration and modifiers are not used.
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        return this;
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        Log.i(TAG, "emit " + particlesPerSecond + " particles/s for " + emittingTime + " ms at " + emitterX + "," + emitterY);
        // Unlike Leonids, particlesPerSecond is only logged: one image stays for the emitting time
        // plus one particle lifetime, e.g. 1000 ms + 500 ms = 1500 ms.
        show(emitterX, emitterY, timeToLive + emittingTime);
    }

    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        int[] centre = centreInWindow(emitter);
        emit(centre[0], centre[1], particlesPerSecond, emittingTime);
    }

    public void oneShot(View emitter, int numParticles) {
        int[] centre = centreInWindow(emitter);
        // maxParticles only caps the logged count here; Leonids uses it to size its pool of
        // particles.
        Log.i(TAG, "oneShot " + Math.min(numParticles, maxParticles) + " particles at " + centre[0] + "," + centre[1]);
        show(centre[0], centre[1], timeToLive);
    }

    private static int[] centreInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new int[] {location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    private void show(int x, int y, long lifetime) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView particle = new ImageView(activity);
        particle.setImageDrawable(drawable);
        particle.setTranslationX(x);
        particle.setTranslationY(y);
        content.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(particle);
            }
        }, lifetime);
    }
}
