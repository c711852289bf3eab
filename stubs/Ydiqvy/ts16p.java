/*
 * Stand-in for the graph API's request (the Facebook SDK is not served here): an HTTP GET of a
 * path under the base URL in the system property graph.url, with the access token, sent off the
 * main thread; the response comes back to the callback on the main thread.
 */
package Ydiqvy;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ts16p {
    public interface YH8ER {
        void onCompleted(Zhu3 response);
    }

    private final M5m7rbAt accessToken;
    private final String path;
    private final YH8ER callback;

    private ts16p(M5m7rbAt accessToken, String path, YH8ER callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.callback = callback;
    }

    /** A request for the given graph path. */
    public static ts16p PhpIS2(M5m7rbAt accessToken, String path, YH8ER callback) {
        return new ts16p(accessToken, path, callback);
    }

    /** Sends the request on a thread of its own. */
    public void ywPt() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Zhu3 response = get();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }, "graph-request").start();
    }

    private Zhu3 get() {
        String base = System.getProperty("graph.url", "https://graph.facebook.com");
        String url = base + path + "?access_token=" + Uri.encode(accessToken.a());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : read(in);
                if (code >= 400) {
                    return new Zhu3(null, new c8Ai1P("HTTP " + code + " " + body));
                }
                return new Zhu3(new JSONObject(body), null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new Zhu3(null, new c8Ai1P(e.toString()));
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
