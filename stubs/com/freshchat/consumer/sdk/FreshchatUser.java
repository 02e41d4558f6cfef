/* Stand-in for the Freshchat SDK's user (the SDK is not available here). */
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    String externalId;
    String restoreId;
    String firstName;
    String email;

    public String getRestoreId() {
        return restoreId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
