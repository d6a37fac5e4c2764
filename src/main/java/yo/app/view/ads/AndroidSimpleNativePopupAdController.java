/*
 * Adds no behaviour of its own to the native popup ad controller.
 */
package yo.app.view.ads;

import alarm.MainFragment;
import yo.lib.mp.model.ad.NativePopupAdController;

public class AndroidSimpleNativePopupAdController extends NativePopupAdController {
    public AndroidSimpleNativePopupAdController(MainFragment fragment) {
    }
}
