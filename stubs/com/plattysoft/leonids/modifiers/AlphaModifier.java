/* Stand-in for the Leonids particle library's alpha modifier (particles fade between two alphas). */
package com.plattysoft.leonids.modifiers;

public class AlphaModifier implements ParticleModifier {
    public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis) {
    }
}
