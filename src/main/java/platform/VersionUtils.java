package platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtils {
    /** The app's version code, or 0 when the package is unknown. */
    public static int getVersionCode(Context context) {
        try {
            // The int cast keeps only the low 32 bits of the long version code.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True under Robolectric. */
    public static boolean isTestEnvironment() {
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
