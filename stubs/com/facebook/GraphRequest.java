/*
 * Stand-in for the graph API's request (a sign-in service is not rebuilt): an HTTP GET of a
 * path under the base URL in the system property graph.url, with the access token, sent off the
 * main thread; the response comes back to the callback on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String path;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String path, Callback callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.callback = callback;
    }

    /** A request for the given graph path. */
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String path, Callback callback) {
        return new GraphRequest(accessToken, path, callback);
    }

    /** Sends the request on a thread of its own. */
    public void executeAsync() {
        // This returns nothing and starts a bare thread, while the SDK hands back a task run on
        // its own executor.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = get();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }, "graph-request").start();
    }

    private GraphResponse get() {
        String base = System.getProperty("graph.url", "https://graph.facebook.com");
        // The path is joined straight onto the base with no API version segment, which the SDK
        // adds. Path "/me" with token "t" becomes the base plus "/me?access_token=t".
        String url = base + path + "?access_token=" + Uri.encode(accessToken.getToken());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : read(in);
                if (code >= 400) {
                    return new GraphResponse(null, new FacebookRequestError("HTTP " + code + " " + body));
                }
                return new GraphResponse(new JSONObject(body), null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
