// Stand-in for the game's server: the session and sign-in endpoints (splash session re-check, Google login,
// referral sign-up, country code; see GameServer).
package gameserver;

import com.google.gson.JsonObject;

final class SessionEndpoints {
    // PelveNorSplashActivity.getKeyValue() + "_new", the same key as PelveNorReferralActivity.getSecretKey() + "_new"
    static final String SESSION_OR_SIGN_UP = "mub0ijYRjlxWGTozgnrhX7Hfm04hi1hjIsSRFw4QNM2quNqnuReaF1t2KW+0bHW7DQtixJBHWy9N6NldrPz1Fg==_new";
    // PelveNorLoginActivity.getRequestKey() + "_new"
    static final String LOGIN = "mub0ijYRjlxWGTozgnrhX+DX7jqr/e/u+tpV9HlpF33fCbt/9q09t9D6KHEj+VPVCaXz7yFPwS7V0ZqDAgt6yw==_new";
    // PelveNorCountryCodeActivity.getRequestKey()
    static final String COUNTRY_CODE = "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv9S8L60Xvx7eDvyrudAi207kQS5H/6gpQ7vUPX9o0uS6A==";

    static void register(GameServer server) {
        // The sign-up form always sends a mobile field; the splash re-check never does.
        server.register(SESSION_OR_SIGN_UP, r -> r.has("mobile") ? signUp(server, r) : session(server, r));
        server.register(LOGIN, r -> login(server, r));
        server.register(COUNTRY_CODE, r -> countryCode(server, r));
    }

    // Splash: user id and token (user_token) of the stored session. Status 4: the account is gone or blocked
    // (the splash shows the message); status 2: the token is not the user's (back to login).
    static JsonObject session(GameServer server, GameServer.Request r) {
        if (r.user == null || !"1".equals(r.user.get("is_active").getAsString())) {
            return GameServer.reply(4, "Your account is not active. Please sign in again.");
        }
        if (!r.get("user_token").equals(r.user.get("user_token").getAsString())) {
            return GameServer.reply(2, "Session expired");
        }
        return server.signedIn("Welcome back", r.user);
    }

    // Login: a known Google id signs in (is_user_exist 1); an unknown one goes to sign-up (is_user_exist 2).
    static JsonObject login(GameServer server, GameServer.Request r) {
        if (r.get("google_id").isEmpty()) {
            return GameServer.fail("Google sign-in failed");
        }
        JsonObject user = server.userByGoogleId(r.get("google_id"));
        if (user == null) {
            JsonObject reply = GameServer.ok("New user");
            reply.addProperty("is_user_exist", 2);
            return reply;
        }
        if (!"1".equals(user.get("is_active").getAsString())) {
            return GameServer.fail("Your account is blocked");
        }
        return server.signedIn("Login successfully", user);
    }

    // Referral sign-up: name, email, Google id, mobile and its code, country, referral code used (may be empty).
    static JsonObject signUp(GameServer server, GameServer.Request r) {
        if (r.get("google_id").isEmpty() && r.get("facebook_id").isEmpty()) {
            return GameServer.fail("Sign in with Google first");
        }
        if (server.userByGoogleId(r.get("google_id")) != null) {
            return GameServer.fail("This account is already registered");
        }
        if (!r.get("referral_code").isEmpty() && server.userByReferralCode(r.get("referral_code")) == null) {
            return GameServer.fail("Invalid referral code");
        }
        return server.signedIn("Registered successfully", server.createUser(r));
    }

    // Country code: stored on the calling user.
    static JsonObject countryCode(GameServer server, GameServer.Request r) {
        if (r.user == null) {
            return GameServer.fail("User not found");
        }
        if (r.get("country_code").isEmpty()) {
            return GameServer.fail("Please select your country");
        }
        r.user.addProperty("country_code", r.get("country_code"));
        r.user.addProperty("modified", GameServer.now());
        return server.signedIn("Country saved", r.user);
    }
}
