// Stand-in for the game's server: the scratch boxes', scratch-and-win's and convert-to-spins endpoints (see GameServer).
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

import static gameserver.GameServer.text;

final class ScratchEndpoints {
    // HomeFragment.getPayloadKey() (request 3): the scratch boxes of the current round, or the minutes to wait
    static final String BOX_LIST = "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv+CacQElK58G71EmS0nEKOblZ92aRq0Nibk4zYZQehxp9afrHkwYAEDIYBmttiGjt4=";
    // PelveNorScratchOpenActivity.getApiKey(): a box's claim, is_double_coin 1 after the rewarded video
    static final String BOX_OPEN = "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv/fSFI263TySXiJA6h+lwswho3ZNPQuHbGZTvw+KIEUPxt0zqf8fMsOD9iwlTNQ3M4=";
    // PelveNorScratchWinActivity.getRequestKey(): scratch and win coins (reward_key), once per scratch_duration hours
    static final String SCRATCH_WIN = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EcABxSfiWPD0KdcHeAN0/jaanfmO6IV8s7FTPAP5BWHirUQ5fLeeFMuLGgsO97cqk=";
    // PelveNorCoinToSpinActivity / PelveNorBlueDiamondToSpinActivity / PelveNorYelllowDiamondToSpinActivity
    // .getApiKey() / .getPayloadKey(): coin = the price paid, spin = the spins bought
    static final String COIN_TO_SPIN = "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfEUVa+KtNSpgLTxpavfCJzYWJaOFJKBaJGegDo60i1UUQ==";
    static final String BLUE_TO_SPIN = "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfFeG+NgfXuuHxwGKY9DFkPK4iHdKanj6pJ+/LBFg/BQyr5iUd9f3bsUSPo/8fnUqIw=";
    static final String PINK_TO_SPIN = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LcIwM0EN1hcwdgHuxXUuK9jkLX9iJIGTBevVB67lqE4xFGG83WHrATw7Zc3dWeHrw=";

    // The server's own settings: boxes a round, a box's possible coins, the wait after a box is opened
    // (minutes), the coins a scratch card may carry.
    static final int BOXES = 9;
    static final int[] BOX_COINS = {0, 5, 10, 15, 20, 25, 50};
    static final int BOX_WAIT_MINUTES = 30;
    static final int[] SCRATCH_REWARDS = {5, 10, 15, 20, 25};
    static final Random random = new Random();

    static void register(GameServer server) {
        JsonObject config = server.config();
        config.addProperty("scratch_duration", "1");
        // spins a user may buy a day (all conversions together); coins a spin in India / elsewhere;
        // diamonds a spin in India / elsewhere; spins a pink diamond buys
        config.addProperty("buy_spin_per_day_limit", "50");
        config.addProperty("buy_spin_spin_coin_rate", "10");
        config.addProperty("buy_spin_spin_coin_rate_out", "20");
        config.addProperty("blue_diamon_to_spin", "1");
        config.addProperty("green_diamon_to_spin", "1");
        config.addProperty("spin_buy_on_diamond", "25");

        server.register(BOX_LIST, r -> boxList(server, r));
        server.register(BOX_OPEN, r -> boxOpen(server, r));
        server.register(SCRATCH_WIN, r -> scratchWin(server, r));
        server.register(COIN_TO_SPIN, r -> convert(server, r, "total_coin_balance", "coin", rate(server, r.user, "buy_spin_spin_coin_rate"), 0));
        server.register(BLUE_TO_SPIN, r -> convert(server, r, "total_diamond", "diamond", rate(server, r.user, "blue_diamon_to_spin"), 0));
        server.register(PINK_TO_SPIN, r -> convert(server, r, "total_diamond", "diamond", 0, GameServer.intOf(server.config(), "spin_buy_on_diamond")));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // The round's boxes (box_no, box_coin) in the user's list "scratch_boxes"; a new round (user_box_id) once the
    // last one was opened and the wait (box_next) is over.
    static JsonObject boxList(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        long wait = millis(text(r.user, "box_next")) - System.currentTimeMillis();
        JsonObject reply = GameServer.ok("Success");
        if (wait > 0) {
            reply.addProperty("is_box_watch", 0);
            reply.addProperty("min_wait", String.valueOf((wait + 59999) / 60000));
            return reply;
        }
        JsonArray boxes = server.list(r.user, "scratch_boxes");
        if (boxes.size() == 0 || text(r.user, "box_opened").equals("1")) {
            while (boxes.size() > 0) {
                boxes.remove(0);
            }
            for (int i = 1; i <= BOXES; i++) {
                JsonObject box = new JsonObject();
                box.addProperty("box_no", i);
                box.addProperty("box_coin", String.valueOf(BOX_COINS[random.nextInt(BOX_COINS.length)]));
                boxes.add(box);
            }
            r.user.addProperty("box_id", r.user.get("id").getAsString() + "-" + System.currentTimeMillis());
            r.user.addProperty("box_opened", "0");
        }
        reply.addProperty("is_box_watch", 1);
        reply.addProperty("user_box_id", text(r.user, "box_id"));
        reply.addProperty("min_wait", "0");
        GameServer.putData(reply, "box_data", boxes);
        return reply;
    }

    // One box of the round is claimed (user_box_id, box_no): its coins, doubled for is_double_coin 1; then the wait.
    static JsonObject boxOpen(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        if (!r.get("user_box_id").equals(text(r.user, "box_id")) || text(r.user, "box_opened").equals("1")) {
            return GameServer.fail("This scratch box has already been opened");
        }
        JsonArray boxes = server.list(r.user, "scratch_boxes");
        int boxNo = r.getInt("box_no", 0);
        if (boxNo < 1 || boxNo > boxes.size()) {
            return GameServer.fail("No such scratch box");
        }
        int coins = GameServer.intOf(boxes.get(boxNo - 1).getAsJsonObject(), "box_coin") * (r.get("is_double_coin").equals("1") ? 2 : 1);
        r.user.addProperty("box_opened", "1");
        r.user.addProperty("box_next", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + BOX_WAIT_MINUTES * 60000L));
        GameServer.addTo(r.user, "total_coin_balance", coins);
        return GameServer.ok(coins > 0 ? "You won " + coins + " coins" : "Better luck next time");
    }

    // Scratch and win: the card's coins (reward_key), once per scratch_duration hours from the last scratch
    // (scratch_win_time). current_date_time is the time the lock runs from; last_time the scratch before.
    static JsonObject scratchWin(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        String last = text(r.user, "scratch_win_time");
        if (!last.isEmpty() && System.currentTimeMillis() < millis(last) + GameServer.intOf(server.config(), "scratch_duration") * 3600000L) {
            JsonObject reply = GameServer.fail("You have already scratched. Please wait for the timer.");
            reply.addProperty("last_time", last);
            reply.addProperty("current_date_time", last);
            return reply;
        }
        int coins = r.getInt("reward_key", 0);
        boolean offered = false;
        for (int reward : SCRATCH_REWARDS) {
            offered |= reward == coins;
        }
        if (!offered) {
            return GameServer.fail("Invalid reward");
        }
        String now = GameServer.now();
        r.user.addProperty("scratch_win_time", now);
        GameServer.addTo(r.user, "total_coin_balance", coins);
        JsonObject reply = GameServer.ok("You won " + coins + " coins");
        if (!last.isEmpty()) {
            reply.addProperty("last_time", last);
        }
        reply.addProperty("current_date_time", now);
        return reply;
    }

    // The price of a spin for the user's country: the India rate (field) or the other one (field + "_out", or
    // green_diamon_to_spin for blue_diamon_to_spin).
    static int rate(GameServer server, JsonObject user, String field) {
        if (user != null && !text(user, "country_code").equals("IN")) {
            field = field.equals("blue_diamon_to_spin") ? "green_diamon_to_spin" : field + "_out";
        }
        return GameServer.intOf(server.config(), field);
    }

    // Buys spin spins for coin: the price is spin x perSpin, or spin / spinsPerUnit (spin a multiple of it); the
    // day's total stays within buy_spin_per_day_limit (buy_spin_date, buy_spin_count). Replies with the user as data.
    static JsonObject convert(GameServer server, GameServer.Request r, String balance, String unit, int perSpin, int spinsPerUnit) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        int spins = r.getInt("spin", 0);
        if (spins < 1 || (spinsPerUnit > 0 && spins % spinsPerUnit != 0)) {
            return GameServer.fail("Enter a valid number of spins");
        }
        int today = text(r.user, "buy_spin_date").equals(GameServer.today()) ? GameServer.intOf(r.user, "buy_spin_count") : 0;
        int limit = GameServer.intOf(server.config(), "buy_spin_per_day_limit");
        if (today + spins > limit) {
            return GameServer.fail("You can convert " + limit + " spins a day; " + (limit - today) + " left today");
        }
        int price = spinsPerUnit > 0 ? spins / spinsPerUnit : spins * perSpin;
        double paid;
        try {
            paid = Double.parseDouble(r.get("coin"));
        } catch (NumberFormatException e) {
            paid = -1;
        }
        if (paid != price) {
            return GameServer.fail(spins + " spins cost " + price + " " + unit);
        }
        if (GameServer.intOf(r.user, balance) < price) {
            return GameServer.fail("You don't have enough " + unit + " to get more spin");
        }
        GameServer.addTo(r.user, balance, -price);
        GameServer.addTo(r.user, "total_remaining", spins);
        r.user.addProperty("buy_spin_date", GameServer.today());
        r.user.addProperty("buy_spin_count", String.valueOf(today + spins));
        JsonObject reply = GameServer.ok(spins + " spins added");
        GameServer.putData(reply, "data", GameServer.userData(r.user));
        return reply;
    }
}
