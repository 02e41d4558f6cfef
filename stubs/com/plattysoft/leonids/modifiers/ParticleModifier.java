/* Stand-in for the Leonids particle library's modifier, which changes particles over their lifetime. */
package com.plattysoft.leonids.modifiers;

public interface ParticleModifier {
}
