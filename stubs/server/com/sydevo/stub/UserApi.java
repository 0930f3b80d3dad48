/*
 * Part of the stand-in portal server (see PortalServer): the portal's user accounts. Users are
 * kept in this module's fields while the server runs: registration, login by user name or e-mail
 * and password, third-party login (the user is made on first sight of a platform's user id),
 * profile and password changes checked against user id and login token, and password recovery
 * by e-mail (no mail can be sent here, so the password stays as it is).
 */
package com.sydevo.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each account as a string map in one list, with its user id set to its list position plus
 * one; a third-party user's source is its platform and its username is its openid. Every login
 * writes a new token into the row, so findByToken then accepts only that user's latest token, and
 * never an empty one.
 */
public class UserApi {
    private final List<Map<String, String>> users = new ArrayList<>();

    public UserApi(PortalServer server) {
        String host = PortalServer.PORTAL;
        server.route(host, "/api/register.php", this::register);
        server.route(host, "/api/login_self.php", this::loginSelf);
        server.route(host, "/api/login_other.php", this::loginOther);
        server.route(host, "/api/edit_user.php", this::editUser);
        server.route(host, "/api/edit_password.php", this::editPassword);
        server.route(host, "/api/retrieve_password.php", this::retrievePassword);
    }

    /** The row of the user with this id and login token, or null. */
    public synchronized Map<String, String> findByToken(String userid, String token) {
        for (Map<String, String> user : users) {
            if (user.get("userid").equals(userid) && !token.isEmpty() && user.get("logintoken").equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** The site's own user whose user name or e-mail is this name, or null. */
    private Map<String, String> findSelf(String name) {
        for (Map<String, String> user : users) {
            if (user.get("source").equals("self") && (user.get("username").equals(name) || user.get("email").equals(name))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, String> addUser(String source, String username, String nickname, String sex) {
        Map<String, String> user = new LinkedHashMap<>();
        String id = String.valueOf(users.size() + 1);
        user.put("userid", id);
        user.put("source", source);
        user.put("username", username);
        user.put("nickname", nickname);
        user.put("realname", "");
        user.put("sex", sex);
        user.put("phone", "");
        user.put("email", "");
        user.put("password", "");
        user.put("avatar", "http://portal.example/images/avatar" + id + ".png");
        user.put("logintoken", "");
        users.add(user);
        return user;
    }

    private synchronized PortalServer.Reply register(PortalServer.Request request) {
        String username = request.param("username");
        String email = request.param("email");
        if (findSelf(username) != null || findSelf(email) != null) {
            return PortalServer.Reply.json(Json.map("status", 0, "message", "用户名或邮箱已被注册"));
        }
        Map<String, String> user = addUser("self", username, username, request.param("sex"));
        user.put("realname", request.param("realname"));
        user.put("phone", request.param("mobile"));
        user.put("email", email);
        user.put("password", request.param("password"));
        return PortalServer.Reply.json(Json.map("status", 1, "message", "注册成功"));
    }

    private synchronized PortalServer.Reply loginSelf(PortalServer.Request request) {
        Map<String, String> user = findSelf(request.param("username"));
        if (user == null || !user.get("password").equals(request.param("password"))) {
            return PortalServer.Reply.json(Json.map("status", 0, "message", "用户名或密码错误"));
        }
        return login(user);
    }

    private synchronized PortalServer.Reply loginOther(PortalServer.Request request) {
        String platform = request.param("platform");
        String openid = request.param("openid");
        for (Map<String, String> user : users) {
            if (user.get("source").equals(platform) && user.get("username").equals(openid)) {
                return login(user);
            }
        }
        return login(addUser(platform, openid, request.param("nickname"), "1"));
    }

    /** A fresh login token, and the user's fields without the password and user name. */
    private PortalServer.Reply login(Map<String, String> user) {
        user.put("logintoken", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> reply = Json.map("status", 1, "message", "登录成功");
        reply.putAll(user);
        reply.remove("password");
        reply.remove("username");
        return PortalServer.Reply.json(reply);
    }

    private synchronized PortalServer.Reply editUser(PortalServer.Request request) {
        Map<String, String> user = findByToken(request.param("userid"), request.param("token"));
        if (user == null) {
            return PortalServer.Reply.json(Json.map("status", 0, "message", "请重新登录"));
        }
        user.put("nickname", request.param("nickname"));
        user.put("realname", request.param("realname"));
        user.put("phone", request.param("phone"));
        user.put("sex", request.param("sex"));
        return PortalServer.Reply.json(Json.map("status", 1, "nick", user.get("nickname"),
                "real", user.get("realname"), "phone", user.get("phone")));
    }

    private synchronized PortalServer.Reply editPassword(PortalServer.Request request) {
        Map<String, String> user = findByToken(request.param("userid"), request.param("token"));
        if (user == null) {
            return PortalServer.Reply.json(Json.map("status", 0, "message", "请重新登录"));
        }
        user.put("password", request.param("password"));
        return PortalServer.Reply.json(Json.map("status", 1, "message", "修改成功"));
    }

    /** The app sends the e-mail URL-encoded inside its form, so it is decoded once more here. */
    private synchronized PortalServer.Reply retrievePassword(PortalServer.Request request) throws Exception {
        String email = URLDecoder.decode(request.param("email"), StandardCharsets.UTF_8.name());
        Map<String, String> user = findSelf(email);
        if (user == null || !user.get("email").equals(email)) {
            return PortalServer.Reply.json(Json.map("status", 1, "message", "该邮箱尚未注册"));
        }
        return PortalServer.Reply.json(Json.map("status", 0, "message", "新密码已发送到您的邮箱"));
    }
}
