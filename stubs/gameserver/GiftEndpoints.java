// Stand-in for the game's server: the endpoints of free spins for ads, the more-spin wheel and scratch to spin (see GameServer).
package gameserver;

import com.google.gson.JsonObject;

final class GiftEndpoints {
    // PelveNorGiftSpinActivity.getWatchStatusUrl(): the Google and Unity video cards' waits
    static final String VIDEO_STATUS = "mub0ijYRjlxWGTozgnrhX3hVJwRNXRVfNptm9Asqe8f0H/ORf+IOl9c++xZ3IJrv8jh7NElpZpTSa7U71afpY0/W68B6LGW1YLrKrpkM+20=";
    // ScratchWinSpinActivity.encryptedUrl: spins won by scratching (hourly_scratch_spin)
    static final String SCRATCH_TO_SPIN = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0F04E8Isd2Oai5mOlyXwNHsZlC0m4gRx751wNYFi2V2EdW/PAKZqgw1y3f1g0pKCDo=";

    // The server's own settings: minutes between Google videos, Unity videos and scratches; most spins a scratch gives.
    static final int GOOGLE_VIDEO_WAIT_MIN = 30;
    static final int UNITY_VIDEO_WAIT_MIN = 15;
    static final int SCRATCH_WAIT_MIN = 60;
    static final int SCRATCH_MAX_SPINS = 5;

    static void register(GameServer server) {
        JsonObject config = server.config();
        config.addProperty("google_video_delay_time", "10");   // seconds before a video dialog's OK
        config.addProperty("spin_faceBook_timer_display", "1"); // Facebook rewarded video on
        config.addProperty("is_scratchtospin", 1);
        server.register(VIDEO_STATUS, r -> videoStatus(r));
        server.register(SCRATCH_TO_SPIN, r -> scratchToSpin(r));
    }

    // Whole minutes (rounded up) until wait minutes have passed since the user's time field (ms); 0 when passed.
    static int minutesLeft(JsonObject user, String field, int wait) {
        return (int) Math.ceil(msLeft(user, field, wait) / 60000.0);
    }

    static long msLeft(JsonObject user, String field, int wait) {
        long since = user.has(field) ? System.currentTimeMillis() - user.get(field).getAsLong() : Long.MAX_VALUE;
        return Math.max(0, wait * 60000L - since);
    }

    // is_gvideo_watch 1 (Google video card open) or 2 with min_wait minutes; unity_video_remain_time in minutes.
    static JsonObject videoStatus(GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        JsonObject reply = GameServer.ok("Success");
        int glWait = minutesLeft(r.user, "gvideo_time", GOOGLE_VIDEO_WAIT_MIN);
        reply.addProperty("is_gvideo_watch", glWait > 0 ? 2 : 1);
        if (glWait > 0) {
            reply.addProperty("min_wait", glWait);
        }
        reply.addProperty("unity_video_remain_time", msLeft(r.user, "unity_video_time", UNITY_VIDEO_WAIT_MIN) / 60000.0);
        return reply;
    }

    // Called by SpinEndpoints.claim on a granted claim: a Google (is_video) or Unity (is_unity_video) video was watched.
    static void videoWatched(GameServer.Request r) {
        if (r.getInt("is_video", 0) == 1) {
            r.user.addProperty("gvideo_time", System.currentTimeMillis());
        }
        if (r.getInt("is_unity_video", 0) == 1) {
            r.user.addProperty("unity_video_time", System.currentTimeMillis());
        }
    }

    // Minutes until the next scratch (the spin status sends it as hourly_scratch_min).
    static int scratchMinutesLeft(JsonObject user) {
        return minutesLeft(user, "scratch_time", SCRATCH_WAIT_MIN);
    }

    // Scratch to spin: the day's task, once per wait, 1..5 spins; replies the wait until the next one.
    static JsonObject scratchToSpin(GameServer.Request r) {
        JsonObject refused = SpinEndpoints.checkTask(r);
        if (refused != null) {
            return refused;
        }
        int wait = scratchMinutesLeft(r.user);
        if (wait > 0) {
            return GameServer.fail("You can scratch again in " + wait + " min");
        }
        int spins = r.getInt("hourly_scratch_spin", 0);
        if (spins < 1 || spins > SCRATCH_MAX_SPINS) {
            return GameServer.fail("Invalid result");
        }
        r.user.addProperty("scratch_time", System.currentTimeMillis());
        GameServer.addTo(r.user, "total_remaining", spins);
        JsonObject reply = GameServer.ok("You won " + spins + " Spin Chance");
        reply.addProperty("hourly_scratch_min", SCRATCH_WAIT_MIN);
        return reply;
    }
}
