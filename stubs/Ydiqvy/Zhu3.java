/*
 * Stand-in for the graph API's response (the Facebook SDK is not served here): the JSON body, or
 * the error when there is none.
 */
package Ydiqvy;

import org.json.JSONObject;

public class Zhu3 {
    private final JSONObject body;
    private final c8Ai1P error;

    public Zhu3(JSONObject body, c8Ai1P error) {
        this.body = body;
        this.error = error;
    }

    /** The JSON body, or null after an error. */
    public JSONObject E9V() {
        return body;
    }

    /** The error, or null. */
    public c8Ai1P Yv7hJf() {
        return error;
    }
}
