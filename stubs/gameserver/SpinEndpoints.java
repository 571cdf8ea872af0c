// Stand-in for the game's server: the daily check-in's and the spin wheels' endpoints (see GameServer).
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static gameserver.GameServer.text;

final class SpinEndpoints {
    // SpinActivity, PelveNorSpinWheelActivity, PelveNorSpinWheelChooseActivity: balance, spins left, task id
    static final String SPIN_STATUS = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IyZfuqnMv0HDRQjdrYugFJ85l6ZVgtJFB6v7/QKs1pyA==";
    // the wheels' spin result, and the gift / more-spin screens' spins won (coin, is_spin, extra_spin, spin_count)
    static final String SPIN_CLAIM = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    // the wheels' daily free spin after a video (once a day)
    static final String ONE_TIME_SPIN = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EshijqsdaGyVWzgQeDEOBKMEVMCz+pTgQTmQYgf9AC0A==";
    // SpinActivity: the daily jackpot's result (once a day)
    static final String DAILY_JACKPOT = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EHv6MSIrlwt99bLT4FU/cYp3YXT18bKgyUtIGjdMhA6yOa5ZTqGRng8VjoVi5AJi4=";
    // PelveNorAppCheckInActivity: the nine days, and a day's claim
    static final String CHECK_IN_LIST = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LiQYuQ0pHGz7/J22+eHAjAke9Vhe8yesL9eB2eg1KF9VBUNPcdsrkCWh9G9yv7mfw=";
    static final String CHECK_IN_CLAIM = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0HTbrBT9/YO0Yz/sS3A4KAJJIxx+xe+9nb4oVvZZl5jAcrJI7qc9vtQqDUbaWlHYls=";

    // The server's own setting: the check-in days' coins.
    static final int[] CHECK_IN_COINS = {5, 10, 15, 20, 25, 30, 40, 50, 100};

    static void register(GameServer server) {
        JsonObject config = server.config();
        // wheel labels, "xxx"-joined, ten each: coins, or "+N" spins
        config.addProperty("ic_daily_jackpot", "50xxx+2xxx100xxx+3xxx200xxx+5xxx300xxx+1xxx500xxx+10");
        config.addProperty("spin_wheel_coin_value_indian", "10xxx+1xxx20xxx5xxx50xxx15xxx100xxx25xxx200xxx500");
        config.addProperty("spin_wheel_coin_value_outside", "5xxx+1xxx10xxx2xxx25xxx8xxx50xxx12xxx100xxx250");
        // countries that get the outside prizes on the lucky wheel
        config.addProperty("country_code_for_more_coin_wheel", "USxxxGBxxxCA");
        config.addProperty("spin_between_delay_time", "10");
        config.addProperty("is_onetime_show", 1);
        config.addProperty("RewardedVideoSpin", "2");
        // the number wheel's out-of-spins countdown: on, and its hours
        config.addProperty("free_spin_flag", "1");
        config.addProperty("spin_wait_hours", "3");

        server.register(SPIN_STATUS, r -> r.user == null ? GameServer.fail("User not found") : status(server, r.user, "Success"));
        server.register(SPIN_CLAIM, r -> claim(server, r));
        server.register(ONE_TIME_SPIN, r -> oneTimeSpin(server, r));
        server.register(DAILY_JACKPOT, r -> dailyJackpot(server, r));
        server.register(CHECK_IN_LIST, r -> checkInList(r));
        server.register(CHECK_IN_CLAIM, r -> checkInClaim(r));
    }

    // The day's task: one id per user and day; claims carrying another (an earlier day's) are refused.
    static String taskId(JsonObject user) {
        return user.get("id").getAsString() + GameServer.today().replace("-", "");
    }

    // SpinStatus (data) and the video / scratch state the wheels keep for the gift and scratch screens.
    static JsonObject status(GameServer server, JsonObject user, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("id", taskId(user));
        data.addProperty("is_video_show", "1");
        data.addProperty("is_jp_show", server.dailyJackpotShow(user));
        data.addProperty("today_date", GameServer.today());
        data.addProperty("total_coin_balance", String.valueOf(GameServer.intOf(user, "total_coin_balance")));
        data.addProperty("total_remaining", String.valueOf(GameServer.intOf(user, "total_remaining")));
        data.addProperty("free_spin_taken", text(user, "one_time_spin_date").equals(GameServer.today()) ? 1 : 0);
        JsonObject reply = GameServer.ok(msg);
        GameServer.putData(reply, "data", data);
        // 1: open now, 2: still waiting (GiftEndpoints keeps the videos' and scratches' times)
        reply.addProperty("is_unity_video_watch", GiftEndpoints.msLeft(user, "unity_video_time", GiftEndpoints.UNITY_VIDEO_WAIT_MIN) > 0 ? "2" : "1");
        reply.addProperty("is_hourly_scratch_watch", GiftEndpoints.scratchMinutesLeft(user) > 0 ? 2 : 1);
        reply.addProperty("hourly_scratch_min", GiftEndpoints.scratchMinutesLeft(user));
        return reply;
    }

    static JsonObject checkTask(GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        if (!r.get("task_id").isEmpty() && !r.get("task_id").equals(taskId(r.user))) {
            return GameServer.fail("This task has expired. Please open the wheel again.");
        }
        return null;
    }

    // A spin's result or spins won: coin (coins won), is_spin (1: a spin was used), extra_spin and spin_count
    // (spins won); the gift / more-spin screens also send is_video, more_earn_spin, freespinchance.
    static JsonObject claim(GameServer server, GameServer.Request r) {
        JsonObject refused = checkTask(r);
        if (refused != null) {
            return refused;
        }
        int coins = r.getInt("coin", 0);
        int spinsWon = r.getInt("extra_spin", 0) + r.getInt("spin_count", 0);
        // a more-spin wheel (more_earn_spin "4spin", "10spin", "15spin") gives at most its own number of spins
        int most = r.has("more_earn_spin") ? Integer.parseInt("0" + r.get("more_earn_spin").replaceAll("\\D", "")) : Integer.MAX_VALUE;
        if (coins < 0 || spinsWon < 0 || spinsWon > most) {
            return GameServer.fail("Invalid result");
        }
        if (r.getInt("is_spin", 0) == 1) {
            if (GameServer.intOf(r.user, "total_remaining") <= 0) {
                return GameServer.fail("You have no spins left");
            }
            GameServer.addTo(r.user, "total_remaining", -1);
        }
        GameServer.addTo(r.user, "total_coin_balance", coins);
        GameServer.addTo(r.user, "total_remaining", spinsWon);
        GiftEndpoints.videoWatched(r);
        return status(server, r.user, spinsWon > 0 ? spinsWon + " Spin added" : coins > 0 ? "You won " + coins + " coins" : "Better luck next time");
    }

    // The daily free spin: spin_count spins, once a day.
    static JsonObject oneTimeSpin(GameServer server, GameServer.Request r) {
        JsonObject refused = checkTask(r);
        if (refused != null) {
            return refused;
        }
        if (text(r.user, "one_time_spin_date").equals(GameServer.today())) {
            return GameServer.fail("You have already taken today's free spin");
        }
        r.user.addProperty("one_time_spin_date", GameServer.today());
        GameServer.addTo(r.user, "total_remaining", Math.max(r.getInt("spin_count", 0), 0));
        return status(server, r.user, r.getInt("spin_count", 0) + " Spin added");
    }

    // The daily jackpot: coins (coin) or spins (spin_count) won, once a day (jackpot_date, see GameServer).
    static JsonObject dailyJackpot(GameServer server, GameServer.Request r) {
        JsonObject refused = checkTask(r);
        if (refused != null) {
            return refused;
        }
        if (server.dailyJackpotShow(r.user) == 0) {
            return GameServer.fail("You have already played today's jackpot");
        }
        r.user.addProperty("jackpot_date", GameServer.today());
        GameServer.addTo(r.user, "total_coin_balance", Math.max(r.getInt("coin", 0), 0));
        GameServer.addTo(r.user, "total_remaining", Math.max(r.getInt("spin_count", 0), 0));
        return GameServer.ok("Jackpot claimed");
    }

    // Days claimed in the current round of nine (checkin_days, last on checkin_date); a full round starts over
    // on the next day.
    static int daysClaimed(JsonObject user) {
        int claimed = GameServer.intOf(user, "checkin_days");
        return claimed >= CHECK_IN_COINS.length && !text(user, "checkin_date").equals(GameServer.today()) ? 0 : claimed;
    }

    // The nine days: checkin 2 claimed, 1 today's (claimable), 0 to come.
    static JsonObject checkInList(GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        int claimed = daysClaimed(r.user);
        boolean claimedToday = text(r.user, "checkin_date").equals(GameServer.today());
        JsonArray days = new JsonArray();
        for (int i = 0; i < CHECK_IN_COINS.length; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("day", i + 1);
            day.addProperty("coin", String.valueOf(CHECK_IN_COINS[i]));
            day.addProperty("checkin", i < claimed ? 2 : i == claimed && !claimedToday ? 1 : 0);
            days.add(day);
        }
        JsonObject reply = GameServer.ok("Success");
        GameServer.putData(reply, "data", days);
        return reply;
    }

    // A day's claim (day, coin): only today's day, once a day; the day's coins are the server's own.
    static JsonObject checkInClaim(GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        if (text(r.user, "checkin_date").equals(GameServer.today())) {
            return GameServer.fail("You have already checked in today. Come back tomorrow.");
        }
        int claimed = daysClaimed(r.user);
        if (r.getInt("day", 0) != claimed + 1) {
            return GameServer.fail("Day " + r.get("day") + " cannot be claimed today");
        }
        int coins = CHECK_IN_COINS[claimed];
        r.user.addProperty("checkin_days", claimed + 1);
        r.user.addProperty("checkin_date", GameServer.today());
        GameServer.addTo(r.user, "total_coin_balance", coins);
        return GameServer.ok("You got " + coins + " coins for day " + (claimed + 1));
    }
}
