// Stand-in for the OneSignal push SDK 3.x (not served here): no network; it hands out one push id of its own.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {
    static String userId;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        public void init() {
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, userId);
            }
        });
    }
}
