/* Stand-in for the IronSource SDK's placement, naming where in the app an ad was shown. */
package com.ironsource.mediationsdk.model;

public class Placement {
    public Placement(String placementName) {
    }
}
