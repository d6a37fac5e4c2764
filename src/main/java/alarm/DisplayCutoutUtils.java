/*
 * Writes the given cutout mode straight into the window layout params' cutout mode field.
 */
package alarm;

import android.view.WindowManager;

public abstract class DisplayCutoutUtils {

    public static void setDisplayCutoutMode(WindowManager.LayoutParams windowParams, int mode) {
        windowParams.layoutInDisplayCutoutMode = mode;
    }
}
