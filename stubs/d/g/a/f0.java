// Stand-in for d.g.a.f0, the entry class of an SDK the code does not name: z(Context, String) is its init.
// It does nothing but remember that it was initialised.
package d.g.a;

import android.content.Context;

public class f0 {
    static String appKey;

    public static void z(Context context, String key) {
        appKey = key;
    }
}
