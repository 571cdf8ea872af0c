// Stand-in for the game's server: the main screen's and info screens' endpoints (notifications, my team; see GameServer).
// HomeFragment's scratch-box request (tag 3) is answered in ScratchEndpoints (BOX_LIST).
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static gameserver.GameServer.text;

final class HomeEndpoints {
    // PelveNorAlertActivity.getAlertValue(): the user's notifications (model.Notification), newest first
    static final String NOTIFICATIONS = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JFrk7owS/fPsGJzh3ucOM+sn1SqsO+hefDFz2IkE2F4arteJvvJNnKAnu6J5wxU1Q=";
    // PelveNorMyTeamActivity.getSecretKey(): the users who signed up with this user's referral code (model.UserAccount)
    static final String MY_TEAM = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2K+zcbVTaJPZorPtzin4ocpBW+RHbt5i1uCGIaJCPPsIw==";
    // The server's own setting: the add-to-leaderboard packages outside India (diamonds for coins) as JSON text.
    static final String PINK_PACKAGES = "[{\"diamond\":100,\"coin\":1000},{\"diamond\":250,\"coin\":2400}]";

    static void register(GameServer server) {
        server.config().addProperty("pp_green_diamond_list", PINK_PACKAGES);
        server.register(NOTIFICATIONS, r -> notifications(server, r));
        server.register(MY_TEAM, r -> team(server, r));
    }

    // The team: users whose referred_by is this user's code, oldest first.
    static JsonArray members(GameServer server, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonObject other : server.users()) {
            if (!text(user, "code").isEmpty() && text(other, "referred_by").equalsIgnoreCase(text(user, "code"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "name", "username", "icon", "mobile", "is_active", "created"}) {
                    row.addProperty(field, text(other, field));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject team(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        JsonObject reply = GameServer.ok("Success");
        GameServer.putData(reply, "data", members(server, r.user));
        return reply;
    }

    // The welcome at sign-up, one for each team member who joined, and any kept in the user's list
    // "notifications" (title, message, today_date, created), newest first.
    static JsonObject notifications(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        List<JsonObject> all = new ArrayList<>();
        all.add(notification(r.user, "Welcome", "Welcome to Luck By Spin, " + text(r.user, "name") + "! Your referral code is " + text(r.user, "code") + ".", text(r.user, "created")));
        for (JsonElement member : members(server, r.user)) {
            all.add(notification(r.user, "New team member", text(member.getAsJsonObject(), "name") + " joined with your referral code.", text(member.getAsJsonObject(), "created")));
        }
        for (JsonElement kept : server.list(r.user, "notifications")) {
            all.add(kept.getAsJsonObject());
        }
        all.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
        JsonArray rows = new JsonArray();
        all.forEach(rows::add);
        JsonObject reply = GameServer.ok("Success");
        GameServer.putData(reply, "data", rows);
        return reply;
    }

    static JsonObject notification(JsonObject user, String title, String message, String created) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", text(user, "id"));
        row.addProperty("title", title);
        row.addProperty("message", message);
        row.addProperty("today_date", created.length() >= 10 ? created.substring(0, 10) : GameServer.today());
        row.addProperty("created", created);
        return row;
    }
}
