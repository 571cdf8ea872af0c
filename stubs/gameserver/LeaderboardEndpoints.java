// Stand-in for the game's server: the leaderboards', add-to-leaderboard requests' and help endpoints (see GameServer).
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static gameserver.GameServer.text;

final class LeaderboardEndpoints {
    // PelveNorTopPlayerActivity.getEncryptedKey(): players by coin balance
    static final String TOP_PLAYERS = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IUsPnkaJuK8s+Njf2KtnaFauMeYyNxhqAfdkWtl7UQ9A==";
    // PelveNorBlueDiaLeaderBroadActivity / PelveNorYellowDiaLeaderBroadActivity .getRequestKey(): players by
    // diamonds, India (blue) / elsewhere (pink)
    static final String BLUE_LEADERS = " mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2Juf9rUNb0k6hMdDcxQdDWiWcJtWRzJp3BHklpvUnjblEAyrwHI2wY81lU/QSmdWsaGbnUj3jlzi1unVxvidj0B";
    static final String PINK_LEADERS = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LXdRrL4T/1LGyAmVeqYlvE0b11hCJYa83ucEk6cmltq36R9rrPF3MR2/UMc6N6X6ks80vKSZfUh91k5QeO9SgI";
    // PelveNorBlueDiamondDetailsActivity.getRequestKey() (diamond, mobile, coin, ff_id) and
    // PelveNorYellowDiamondDetailsActivity.getApiKey() (diamond, email, coin, ff_id): a request, paid in coins
    static final String BLUE_REQUEST = "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfHXbCXus/Q9Yz8BXzA/4bOzJhxQB/sztsa/wBcI6n92wD6VoA4B1VmDkYN0LWAP+us=";
    static final String YELLOW_REQUEST = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2Ii8tcxdSlfKhpOpfLvam8I6x0umZsQAzJWWYxkfUqGtF4lAaaSFukQGjgu+goCBEk=";
    // PelveNorDiamondHistoryListActivity.getRequestKey(): the user's requests
    static final String REQUEST_HISTORY = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JNLgZXbLHgNfTdjrwnIlIarufe3ctbOJJYJTTXOKCx7A==";
    // PelveNorDiamondHistoryDetailsActivity.getRequestKey(): cancels a pending request (request_id, remarks)
    static final String REQUEST_CANCEL = "mub0ijYRjlxWGTozgnrhX7Hfm04hi1hjIsSRFw4QNM2C7ie27IRvFNnbJtPyN56q1/ezbdOK124rbgFnjSGWNQ==";
    // PelveNorUserHelpActivity.getRequestKey() (query_key) / PelveNorInquireyActivity.getRequestKey(): help
    static final String HELP_QUERY = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0Ep5oxh3eR35GiP3zOYsPZQINw5CzfKWgTf1rXXZ/Dmdg==";
    static final String HELP_HISTORY = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JkTJiCYHvW8MZtU0v1qFRWdkO03wVG24MQm29u90mGlA==";

    // The server's own settings: rows a leaderboard shows; the blue diamond packages (India) as JSON text.
    static final int LEADERS = 50;
    static final String BLUE_PACKAGES = "[{\"diamond\":100,\"coin\":1000},{\"diamond\":250,\"coin\":2400},{\"diamond\":500,\"coin\":4500}]";

    static void register(GameServer server) {
        server.config().addProperty("pt_blue_diamond_list", BLUE_PACKAGES);
        server.register(TOP_PLAYERS, r -> leaders(server, "total_coin_balance", null));
        server.register(BLUE_LEADERS, r -> leaders(server, "total_diamond", true));
        server.register(PINK_LEADERS, r -> leaders(server, "total_diamond", false));
        server.register(BLUE_REQUEST, r -> request(server, r, "1", "mobile"));
        server.register(YELLOW_REQUEST, r -> request(server, r, "2", "email"));
        server.register(REQUEST_HISTORY, r -> history(server, r, "diamond_requests"));
        server.register(REQUEST_CANCEL, r -> cancel(server, r));
        server.register(HELP_QUERY, r -> query(server, r));
        server.register(HELP_HISTORY, r -> history(server, r, "help_queries"));
    }

    // Users (India only, elsewhere only, or all when india is null) by field, highest first: name and the value as
    // total_coin_balance (model.UserBalance).
    static JsonObject leaders(GameServer server, String field, Boolean india) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject user : server.users()) {
            if (india == null || india == text(user, "country_code").equalsIgnoreCase("IN")) {
                ranked.add(user);
            }
        }
        ranked.sort((a, b) -> GameServer.intOf(b, field) - GameServer.intOf(a, field));
        JsonArray rows = new JsonArray();
        for (JsonObject user : ranked.subList(0, Math.min(LEADERS, ranked.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("name", text(user, "name"));
            row.addProperty("total_coin_balance", String.valueOf(GameServer.intOf(user, field)));
            rows.add(row);
        }
        JsonObject reply = GameServer.ok("Success");
        GameServer.putData(reply, "data", rows);
        return reply;
    }

    // A pending request (model.DiamondHistory) of type 1 (blue, mobile) or 2 (yellow, email); its coins are taken
    // from the balance and given back if it is cancelled.
    static JsonObject request(GameServer server, GameServer.Request r, String type, String contact) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        int coin = r.getInt("coin", -1);
        if (coin < 0 || r.getInt("diamond", 0) <= 0 || r.get(contact).isEmpty()) {
            return GameServer.fail("Please enter valid details");
        }
        if (GameServer.intOf(r.user, "total_coin_balance") < coin) {
            return GameServer.fail("You don't have enough coin to make this add to leaderboard diamond request.");
        }
        GameServer.addTo(r.user, "total_coin_balance", -coin);
        JsonArray requests = server.list(r.user, "diamond_requests");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(requests.size() + 1));
        entry.addProperty("user_id", r.user.get("id").getAsString());
        entry.addProperty("type", type);
        entry.addProperty("is_status", "0");
        entry.addProperty("diamond", String.valueOf(r.getInt("diamond", 0)));
        entry.addProperty("coin", String.valueOf(coin));
        entry.addProperty(contact, r.get(contact));
        entry.addProperty("ff_id", r.get("ff_id"));
        entry.addProperty("remarks", "");
        entry.addProperty("today_date", GameServer.today());
        entry.addProperty("created", GameServer.now());
        entry.addProperty("modified", GameServer.now());
        requests.add(entry);
        return GameServer.ok("Your request has been submitted.");
    }

    // The user's list, newest first.
    static JsonObject history(GameServer server, GameServer.Request r, String name) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        JsonArray list = server.list(r.user, name);
        JsonArray rows = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            rows.add(list.get(i));
        }
        JsonObject reply = GameServer.ok("Success");
        GameServer.putData(reply, "data", rows);
        return reply;
    }

    // A pending request of the user's becomes status 2 with the remarks; its coins go back to the balance.
    static JsonObject cancel(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        for (int i = 0; i < server.list(r.user, "diamond_requests").size(); i++) {
            JsonObject entry = server.list(r.user, "diamond_requests").get(i).getAsJsonObject();
            if (entry.get("id").getAsString().equals(r.get("request_id"))) {
                if (!entry.get("is_status").getAsString().equals("0")) {
                    return GameServer.fail("Only a pending request can be cancelled.");
                }
                entry.addProperty("is_status", "2");
                entry.addProperty("remarks", r.get("remarks").isEmpty() ? "Cancelled by user" : r.get("remarks"));
                entry.addProperty("modified", GameServer.now());
                GameServer.addTo(r.user, "total_coin_balance", GameServer.intOf(entry, "coin"));
                return GameServer.ok("Your request has been cancelled.");
            }
        }
        return GameServer.fail("Request not found");
    }

    // A help query (model.QuestionAnswer), pending (is_status 0) with no answer yet.
    static JsonObject query(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        if (r.get("query_key").isEmpty()) {
            return GameServer.fail("Please enter some query");
        }
        JsonArray queries = server.list(r.user, "help_queries");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(queries.size() + 1));
        entry.addProperty("user_id", r.user.get("id").getAsString());
        entry.addProperty("question", r.get("query_key"));
        entry.addProperty("que_date", GameServer.today());
        entry.addProperty("question_ans", "");
        entry.addProperty("ans_date", "");
        entry.addProperty("is_status", "0");
        entry.addProperty("created", GameServer.now());
        entry.addProperty("modified", GameServer.now());
        queries.add(entry);
        return GameServer.ok("Your query has been submitted.");
    }
}
