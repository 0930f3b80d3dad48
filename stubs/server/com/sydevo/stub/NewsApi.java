/*
 * Part of the stand-in portal server (see PortalServer): article details, likes and comments.
 * Articles and their album pictures come from server.data; likes and comments are kept in this
 * module's fields while the server runs, and an article's like count starts from its likes column.
 * - /api/article.php       article (+ userid, token): title, abstract, time, source, content,
 *                          album [image, caption], comment and like counts, and whether that user liked it
 * - /api/like.php          article, userid, token: the logged-in user likes the article
 * - /api/like_cancel.php   article, userid, token: the logged-in user takes the like back
 * - /api/comment.php       article, content, userid, token: the logged-in user adds a comment
 * - /api/comment_view.php  article, page (from 1), size (20 by default): the comments, newest first
 * Every reply has status (1 done, 0 refused) and, when refused, a Chinese message.
 */
package com.sydevo.stub;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsApi {
    private final PortalServer server;
    /** Article id -> ids of the users who like it now. */
    private final Map<Integer, Set<String>> likers = new HashMap<>();
    /** Article id -> its comments, oldest first. */
    private final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    private int lastCommentId = 0;

    public NewsApi(PortalServer server) throws IOException {
        this.server = server;
        server.route(PortalServer.PORTAL, "/api/article.php", this::article);
        server.route(PortalServer.PORTAL, "/api/like.php", request -> like(request, true));
        server.route(PortalServer.PORTAL, "/api/like_cancel.php", request -> like(request, false));
        server.route(PortalServer.PORTAL, "/api/comment.php", this::comment);
        server.route(PortalServer.PORTAL, "/api/comment_view.php", this::commentView);
    }

    private static PortalServer.Reply refuse(String message) {
        return PortalServer.Reply.json(Json.map("status", 0, "message", message));
    }

    private Set<String> likersOf(int article) {
        return likers.computeIfAbsent(article, k -> new HashSet<>());
    }

    private List<Map<String, Object>> commentsOf(int article) {
        return comments.computeIfAbsent(article, k -> new ArrayList<>());
    }

    private synchronized PortalServer.Reply article(PortalServer.Request request) {
        int id = request.intParam("article", -1);
        Map<String, String> article = server.data.articleById.get(id);
        if (article == null) {
            return refuse("文章不存在");
        }
        List<Object> album = new ArrayList<>();
        for (Map<String, String> picture : server.data.albums.getOrDefault(id, Collections.emptyList())) {
            album.add(Json.map("image", picture.get("image"), "caption", picture.get("caption")));
        }
        boolean liked = server.userApi.findByToken(request.param("userid"), request.param("token")) != null
                && likersOf(id).contains(request.param("userid"));
        return PortalServer.Reply.json(Json.map("status", 1, "title", article.get("title"), "abstract", article.get("desc"),
                "time", article.get("time"), "source", article.get("source"), "content", article.get("content"),
                "album", album, "comment", commentsOf(id).size(),
                "like", Integer.parseInt(article.get("likes")) + likersOf(id).size(), "liked", liked));
    }

    private synchronized PortalServer.Reply like(PortalServer.Request request, boolean like) {
        int id = request.intParam("article", -1);
        if (server.userApi.findByToken(request.param("userid"), request.param("token")) == null) {
            return refuse("请先登录");
        }
        if (!server.data.articleById.containsKey(id)) {
            return refuse("文章不存在");
        }
        Set<String> users = likersOf(id);
        boolean changed = like ? users.add(request.param("userid")) : users.remove(request.param("userid"));
        return changed ? PortalServer.Reply.json(Json.map("status", 1)) : refuse(like ? "您已经赞过了" : "您还没有赞过");
    }

    private synchronized PortalServer.Reply comment(PortalServer.Request request) {
        int id = request.intParam("article", -1);
        Map<String, String> user = server.userApi.findByToken(request.param("userid"), request.param("token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (!server.data.articleById.containsKey(id)) {
            return refuse("文章不存在");
        }
        if (request.param("content").trim().isEmpty()) {
            return refuse("评论内容不能为空！");
        }
        commentsOf(id).add(Json.map("id", ++lastCommentId, "nick", user.get("nickname"), "source", user.get("source"),
                "content", request.param("content"), "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return PortalServer.Reply.json(Json.map("status", 1));
    }

    private synchronized PortalServer.Reply commentView(PortalServer.Request request) {
        List<Map<String, Object>> newest = new ArrayList<>(commentsOf(request.intParam("article", -1)));
        Collections.reverse(newest);
        int size = request.intParam("size", 20);
        int from = Math.max(0, (request.intParam("page", 1) - 1) * size);
        List<Map<String, Object>> page = newest.subList(Math.min(from, newest.size()), Math.min(from + size, newest.size()));
        return PortalServer.Reply.json(Json.map("status", 1, "comments", page));
    }
}
