/* Stand-in for the Leonids particle library's modifier: changes a particle over its lifetime. */
package com.plattysoft.leonids.modifiers;

import android.view.View;

public interface ParticleModifier {
    void apply(View particle, long milliseconds);
}
