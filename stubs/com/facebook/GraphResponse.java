/*
 * Stand-in for the graph API's response (a sign-in service is not rebuilt): the JSON body, or
 * the error when there is none.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject body;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    /** The JSON body, or null after an error. */
    public JSONObject getJSONObject() {
        return body;
    }

    /** The error, or null. */
    public FacebookRequestError getError() {
        return error;
    }
}
