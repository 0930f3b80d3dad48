/*
 * Part of the stand-in portal server (see PortalServer): WeChat's OAuth API at
 * https://api.weixin.qq.com, a sign-in service that cannot be had here. It exchanges the code it
 * is sent for an access token and an openid (one openid for each code it has seen), and gives
 * the nickname and openid for a token it has handed out; else WeChat's error reply.
 */
package com.sydevo.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Maps codes and tokens to openids for the server's life; unlike WeChat, it ignores appid and
 * secret, lets a code be reused and never expires a token.
 */
public class WeChatApi {
    private final Map<String, String> openidByCode = new HashMap<>();
    private final Map<String, String> openidByToken = new HashMap<>();

    public WeChatApi(PortalServer server) {
        server.route("api.weixin.qq.com", "/sns/oauth2/access_token", this::accessToken);
        server.route("api.weixin.qq.com", "/sns/userinfo", this::userInfo);
    }

    private synchronized PortalServer.Reply accessToken(PortalServer.Request request) {
        String code = request.param("code");
        if (code.isEmpty()) {
            return PortalServer.Reply.json(Json.map("errcode", 40029, "errmsg", "invalid code"));
        }
        String openid = openidByCode.computeIfAbsent(code, c -> "wx" + (openidByCode.size() + 1));
        String token = UUID.randomUUID().toString().replace("-", "");
        openidByToken.put(token, openid);
        return PortalServer.Reply.json(Json.map("access_token", token, "expires_in", 7200, "openid", openid));
    }

    private synchronized PortalServer.Reply userInfo(PortalServer.Request request) {
        String openid = openidByToken.get(request.param("access_token"));
        if (openid == null || !openid.equals(request.param("openid"))) {
            return PortalServer.Reply.json(Json.map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
        }
        return PortalServer.Reply.json(Json.map("openid", openid, "nickname", "微信用户" + openid.substring(2)));
    }
}
