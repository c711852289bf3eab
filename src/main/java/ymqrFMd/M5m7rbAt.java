package ymqrFMd;

import android.view.WindowManager;

import androidx.annotation.RequiresApi;

public class M5m7rbAt {
    /**
     * Sets the window's display cutout mode, e.g. 1 (short edges) to render into the notch.
     */
    @RequiresApi(api = 28)
    public static void kAwJ5(WindowManager.LayoutParams attrs, int mode) {
        attrs.layoutInDisplayCutoutMode = mode;
    }
}
