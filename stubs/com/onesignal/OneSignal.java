// Stand-in for com.onesignal.OneSignal (OneSignal push SDK, 3.x API), no network: startInit(ctx).init()
// makes and keeps a stable user id; idsAvailable hands it back as both the user id and the push registration id.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public void init() {
            SharedPreferences prefs = context.getSharedPreferences("onesignal_standin", Context.MODE_PRIVATE);
            userId = prefs.getString("user_id", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString("user_id", userId).apply();
            }
        }
    }

    static String userId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId != null) handler.idsAvailable(userId, userId);
            }
        });
    }
}
