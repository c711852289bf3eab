/*
 * Stand-in for the sign-in SDK's callback manager (the Facebook SDK is not served here): hands
 * each activity result to the handler registered for its request code.
 */
package Ydiqvy;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class zG {
    public interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();

    public void register(int requestCode, Handler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether a handler took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** The factory. */
    public static class M5m7rbAt {
        public static zG kAwJ5() {
            return new zG();
        }
    }
}
