/*
 * Stand-in for the SDK server's account API: guest login, account info of a token, register and
 * quick login, login by name and password, name and password change, extra info. Accounts live in
 * memory; each login gives a new token. A "platform-" token it has not seen is a sign-in
 * platform's user (see stubs/main/standin/PlatformLoginPlugin) and gets a new player.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountEndpoints {

    public static final String GAME_ID = "1001";

    /** An account as the server keeps it. */
    public static class Account {
        public String id;
        public String nickname;
        public String password;
        public String udid;
        public String extraInfo;
    }

    public final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();

    public static AccountEndpoints install(StandInServer server) {
        AccountEndpoints a = new AccountEndpoints();
        server.route("account/guest_login", a::guestLogin);
        server.route("account/basic_info", a::basicInfo);
        server.route("account/register", a::register);
        server.route("account/login", a::login);
        server.route("account/update_security", a::updateSecurity);
        server.route("account/extra_info", a::extraInfo);
        return a;
    }

    private synchronized StandInServer.Answer guestLogin(StandInServer.Request r) {
        for (Account account : accounts) {
            if (account.password == null && account.udid != null && account.udid.equals(r.param("udid"))) {
                return answer(account, true, false);
            }
        }
        Account account = create("guest" + (accounts.size() + 1), null, r.param("udid"));
        return answer(account, true, true);
    }

    private synchronized StandInServer.Answer basicInfo(StandInServer.Request r) {
        String token = r.headers.get("x-access-token");
        Account account = tokens.get(token);
        if (account == null && token != null && token.startsWith("platform-")) {
            account = create("player" + (accounts.size() + 1), null, null);
            tokens.put(token, account);
        }
        return account == null ? StandInServer.Answer.error(401, 401, "invalid token") : answer(account, false, false);
    }

    private synchronized StandInServer.Answer register(StandInServer.Request r) {
        String name = r.param("login_name");
        String password = r.param("login_password");
        Account known = named(name);
        if (known != null) {
            if ("1".equals(r.param("login_way")) && password.equals(known.password)) {
                return answer(known, true, false);
            }
            return StandInServer.Answer.error(409, 1001, "name taken");
        }
        if (name == null || name.isEmpty() || password == null || password.length() < 6) {
            return StandInServer.Answer.error(400, 1003, "name or password invalid");
        }
        return answer(create(name, password, r.param("udid")), true, true);
    }

    private synchronized StandInServer.Answer login(StandInServer.Request r) {
        Account account = named(r.param("login_name"));
        if (account == null || account.password == null || !account.password.equals(r.param("login_password"))) {
            return StandInServer.Answer.error(401, 1002, "wrong name or password");
        }
        return answer(account, true, false);
    }

    private synchronized StandInServer.Answer updateSecurity(StandInServer.Request r) {
        Account account = tokens.get(r.headers.get("x-access-token"));
        if (account == null) {
            return StandInServer.Answer.error(401, 401, "invalid token");
        }
        if (account.password != null && !account.password.equals(r.param("old_password"))) {
            return StandInServer.Answer.error(403, 1004, "wrong password");
        }
        String name = r.param("nickname");
        Account other = named(name);
        if (other != null && other != account) {
            return StandInServer.Answer.error(409, 1001, "name taken");
        }
        if (name != null) {
            account.nickname = name;
        }
        account.password = r.param("new_password");
        return answer(account, false, false);
    }

    private synchronized StandInServer.Answer extraInfo(StandInServer.Request r) {
        Account account = tokens.get(r.headers.get("x-access-token"));
        if (account == null || !account.id.equals(r.param("player_id"))) {
            return StandInServer.Answer.error(401, 401, "invalid token");
        }
        account.extraInfo = r.param("extra_info");
        return StandInServer.Answer.ok("{}");
    }

    private Account create(String nickname, String password, String udid) {
        Account account = new Account();
        account.id = String.valueOf(10000 + accounts.size() + 1);
        account.nickname = nickname;
        account.password = password;
        account.udid = udid;
        accounts.add(account);
        return account;
    }

    private Account named(String name) {
        for (Account account : accounts) {
            if (account.nickname.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** The account as JSON; a login adds a new token. */
    private StandInServer.Answer answer(Account account, boolean login, boolean isNew) {
        JsonObject player = new JsonObject();
        player.addProperty("id", account.id);
        player.addProperty("nickname", account.nickname);
        player.addProperty("avatar_url", "");
        player.addProperty("has_password", account.password != null);
        player.addProperty("current_device_udid", account.udid);
        JsonObject game = new JsonObject();
        game.addProperty("id", GAME_ID);
        JsonObject json = new JsonObject();
        json.add("player", player);
        json.add("game", game);
        json.addProperty("is_new", isNew);
        if (login) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            json.addProperty("token_key", token);
            json.addProperty("token_secret", UUID.randomUUID().toString());
        }
        return StandInServer.Answer.ok(json.toString());
    }
}
