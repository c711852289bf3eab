/*
 * Stand-in for the graph API's request error (a sign-in service is not rebuilt).
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The error message. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
