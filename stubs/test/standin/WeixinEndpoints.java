/*
 * Stand-in for the SDK server's WeChat endpoints: the share template, the sign-in tokens (a code
 * from WeChat's auth answer exchanged once for tokens this server issues, a refresh token it
 * issued traded for a new access token) and the share reward (the server's time of the share).
 * Token errors answer as WeChat does, with "errcode". State is kept in memory.
 */
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class WeixinEndpoints {

    private final Set<String> usedCodes = new HashSet<String>();
    /** refresh token -> openid */
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    /** access token -> openid */
    public final Map<String, String> accessTokens = new HashMap<String, String>();

    private WeixinEndpoints() {
    }

    public static WeixinEndpoints install(StandInServer s) {
        final WeixinEndpoints e = new WeixinEndpoints();
        final String template = "{\"msg_friends\":{\"title\":\"Mortar\",\"text\":\"{name} scored {score}\","
                + "\"link\":\"" + s.url() + "share/friend\"},\"wt_session\":{\"title\":\"Mortar\","
                + "\"text\":\"{name} invites you\",\"link\":\"" + s.url() + "share/session?from=app\"}}";
        s.route("weixin/template", r -> r.param("appid") == null
                ? StandInServer.Answer.error(400, 400, "no appid") : StandInServer.Answer.ok(template));
        s.route("weixin/access_token", r -> e.exchange(r.param("appid"), r.param("code")));
        s.route("weixin/refresh_token", r -> e.refresh(r.param("refresh_token")));
        s.route("weixin/share_reward", r -> StandInServer.Answer.ok(
                "{\"result\":{\"time\":" + System.currentTimeMillis() / 1000 + "}}"));
        return e;
    }

    private synchronized StandInServer.Answer exchange(String appId, String code) {
        if (appId == null || code == null || !usedCodes.add(code)) {
            return StandInServer.Answer.ok("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        }
        String openId = "openid_" + appId;
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, openId);
        return tokens(refresh, openId);
    }

    private synchronized StandInServer.Answer refresh(String refresh) {
        String openId = refreshTokens.get(refresh);
        if (openId == null) {
            return StandInServer.Answer.ok("{\"errcode\":40030,\"errmsg\":\"invalid refresh_token\"}");
        }
        return tokens(refresh, openId);
    }

    private StandInServer.Answer tokens(String refresh, String openId) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, openId);
        return StandInServer.Answer.ok("{\"access_token\":\"" + access + "\",\"expires_in\":7200,"
                + "\"refresh_token\":\"" + refresh + "\",\"openid\":\"" + openId + "\"}");
    }
}
