/*
 * Sets a popup window's elevation from dp, converted to pixels by the content view's display
 * density.
 */
package widget;

import android.widget.PopupWindow;

public class PopupWindowUtil {
    /** Elevation in dp. */
    public static void setElevation(PopupWindow window, float dp) {
        window.setElevation(dp * window.getContentView().getResources().getDisplayMetrics().density);
    }
}
