/* Stand-in for the Freshchat SDK's configuration (the SDK is not available here). */
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    final String appId;
    String domain;

    /**
     * The app key is ignored; the SDK needs it.
     */
    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    // The stand-in shows no conversation screen, so its camera, gallery and response-time options change nothing.
    public void setCameraCaptureEnabled(boolean enabled) {
    }

    public void setGallerySelectionEnabled(boolean enabled) {
    }

    public void setResponseExpectationEnabled(boolean enabled) {
    }
}
