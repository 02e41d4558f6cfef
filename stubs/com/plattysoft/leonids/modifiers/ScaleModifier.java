/* Stand-in for the Leonids particle library's scale modifier: scales from initialValue to finalValue between startMilis and endMilis. */
package com.plattysoft.leonids.modifiers;

import android.view.View;

public class ScaleModifier implements ParticleModifier {
    private final float initialValue;
    private final float finalValue;
    private final long startMilis;
    private final long endMilis;

    public ScaleModifier(float initialValue, float finalValue, long startMilis, long endMilis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMilis = startMilis;
        this.endMilis = endMilis;
    }

    @Override
    public void apply(View particle, long milliseconds) {
        float scale;
        if (milliseconds <= startMilis) {
            scale = initialValue;
        } else if (milliseconds >= endMilis) {
            scale = finalValue;
        } else {
            float fraction = (float) (milliseconds - startMilis) / (endMilis - startMilis);
            scale = initialValue + (finalValue - initialValue) * fraction;
        }
        particle.setScaleX(scale);
        particle.setScaleY(scale);
    }
}
