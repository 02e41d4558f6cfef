/* Stand-in for the Leonids particle library's alpha modifier: fades from initialValue to finalValue (0-255) between startMilis and endMilis. */
package com.plattysoft.leonids.modifiers;

import android.view.View;

public class AlphaModifier implements ParticleModifier {
    private final int initialValue;
    private final int finalValue;
    private final long startMilis;
    private final long endMilis;

    public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMilis = startMilis;
        this.endMilis = endMilis;
    }

    @Override
    public void apply(View particle, long milliseconds) {
        float alpha;
        if (milliseconds <= startMilis) {
            alpha = initialValue;
        } else if (milliseconds >= endMilis) {
            alpha = finalValue;
        } else {
            float fraction = (float) (milliseconds - startMilis) / (endMilis - startMilis);
            alpha = initialValue + (finalValue - initialValue) * fraction;
        }
        particle.setAlpha(alpha / 255f);
    }
}
