// Stand-in for device.root.check.RootChecker (a root-detection library): a real check for an su binary
// or a superuser app in the usual places.
package device.root.check;

import java.io.File;

public class RootChecker {
    static final String[] PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static boolean isRooted() {
        for (String path : PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
