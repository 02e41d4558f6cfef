/* Stand-in for the Freshchat SDK's exception for a call that is not allowed in the current state. */
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {

    public MethodNotAllowedException(String message) {
        super(message);
    }
}
