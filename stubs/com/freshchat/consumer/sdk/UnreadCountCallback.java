/* Stand-in for the Freshchat SDK's callback for the unread message count. */
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int count);
}
