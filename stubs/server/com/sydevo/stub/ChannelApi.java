/*
 * Part of the stand-in portal server (see PortalServer): channel pages, the welcome covers and the
 * images that the data names.
 * - /api/channel.php    channel, page (from 0), size (20 by default): comment, and on page 0 alone the
 *                       banner [title, image, type, id, link] and the child channels [title, image, channel];
 *                       news [id, type, title, desc, thumb, thumbs, video, videothumb, link, group,
 *                       showtype]: the channel's articles, that page of them. An unknown channel is 404.
 * - /api/app_cover.php  covers: the welcome cover image URLs of covers.tsv
 * - /images/<name>.png  a small PNG of one colour worked out from the name
 */
package com.sydevo.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ChannelApi {
    private final PortalServer server;
    private final List<Map<String, String>> covers;

    public ChannelApi(PortalServer server) throws IOException {
        this.server = server;
        covers = PortalData.readTsv(new File(server.dataDir, "covers.tsv"));
        server.route(PortalServer.PORTAL, "/api/channel.php", this::channel);
        server.route(PortalServer.PORTAL, "/api/app_cover.php", request -> {
            List<String> images = new ArrayList<>();
            for (Map<String, String> cover : covers) {
                images.add(cover.get("image"));
            }
            return PortalServer.Reply.json(Json.map("covers", images));
        });
        server.route(PortalServer.PORTAL, "/images/", this::image);
    }

    private PortalServer.Reply channel(PortalServer.Request request) {
        int id = request.intParam("channel", -1);
        Map<String, String> channel = server.data.channels.get(id);
        if (channel == null) {
            return PortalServer.Reply.notFound();
        }
        int page = request.intParam("page", 0);
        int size = request.intParam("size", 20);
        List<Object> banner = new ArrayList<>();
        List<Object> children = new ArrayList<>();
        List<Map<String, String>> articles = new ArrayList<>();
        for (Map<String, String> article : server.data.articles) {
            if (Integer.parseInt(article.get("channel")) == id) {
                articles.add(article);
                if (page == 0 && article.get("banner").equals("1")) {
                    banner.add(Json.map("title", article.get("title"), "image", article.get("thumb"),
                            "type", Integer.parseInt(article.get("type")), "id", Integer.parseInt(article.get("id")),
                            "link", article.get("link")));
                }
            }
        }
        for (Map<String, String> child : server.data.channels.values()) {
            if (page == 0 && Integer.parseInt(child.get("parent")) == id) {
                children.add(Json.map("title", child.get("title"), "image", child.get("image"),
                        "channel", Integer.parseInt(child.get("id"))));
            }
        }
        List<Object> news = new ArrayList<>();
        for (Map<String, String> article : articles.subList(Math.min(page * size, articles.size()),
                Math.min((page + 1) * size, articles.size()))) {
            List<String> thumbs = new ArrayList<>();
            for (Map<String, String> picture : server.data.albums.getOrDefault(Integer.parseInt(article.get("id")),
                    Collections.emptyList())) {
                thumbs.add(picture.get("image"));
            }
            news.add(Json.map("id", Integer.parseInt(article.get("id")), "type", Integer.parseInt(article.get("type")),
                    "title", article.get("title"), "desc", article.get("desc"), "thumb", article.get("thumb"),
                    "thumbs", thumbs, "video", article.get("video"), "videothumb", article.get("videothumb"),
                    "link", article.get("link"), "group", Integer.parseInt(article.get("group")),
                    "showtype", article.get("showtype")));
        }
        return PortalServer.Reply.json(Json.map("comment", channel.get("comment").equals("1"),
                "banner", banner, "children", children, "news", news));
    }

    /** 160x100 pixels of one colour, its hue taken from the name. */
    private PortalServer.Reply image(PortalServer.Request request) throws IOException {
        String name = request.path.substring("/images/".length());
        if (!name.endsWith(".png")) {
            return PortalServer.Reply.notFound();
        }
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new PortalServer.Reply(200, "image/png", out.toByteArray());
    }
}
