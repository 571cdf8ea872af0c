// Stand-in for the init of an SDK that the code does not name (not served here): it only remembers the key.
package d.g.a;

import android.content.Context;

public class f0 {
    static String appKey;

    public static void z(Context context, String key) {
        appKey = key;
    }
}
