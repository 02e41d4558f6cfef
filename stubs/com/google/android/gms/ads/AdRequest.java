/* Stand-in for the AdMob SDK's ad request; the test-ad network takes no targeting, so it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
