/*
 * Part of the stand-in portal server (see PortalServer): the settings page's services.
 *   /api/feedback.php  stores the feedback "content" with its sender (the user that "userid" and
 *                      "token" name, else anonymous) and answers status 1
 *   /api/version.php   the newest release of data/version.tsv (its last row): version, url, desc
 *                      ("\n" in the file is a line break) and force
 *   the release's url  its APK file (the folder of that url serves it alone): a small zip
 *                      computed from the release's fields
 */
package com.sydevo.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reads version.tsv once when built and takes its last row as newest, so edits to the file count
 * only for a new instance, and an empty file makes the constructor throw; the APK route is bound
 * to the path of that row's url.
 */
public class SettingApi {
    /** The newest release offered: version, url, desc, force. */
    public final Map<String, String> newest;
    /** The feedback received while running: content and userid ("" when anonymous). */
    public final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<>());

    public SettingApi(PortalServer server) throws IOException {
        List<Map<String, String>> releases = PortalData.readTsv(new File(server.dataDir, "version.tsv"));
        newest = releases.get(releases.size() - 1);

        server.route(PortalServer.PORTAL, "/api/feedback.php", request -> {
            Map<String, String> user = server.userApi.findByToken(request.param("userid"), request.param("token"));
            feedback.add(Json.map("content", request.param("content"), "userid", user == null ? "" : request.param("userid")));
            return PortalServer.Reply.json(Json.map("status", 1, "message", "提交成功"));
        });
        server.route(PortalServer.PORTAL, "/api/version.php", request -> PortalServer.Reply.json(Json.map(
                "version", newest.get("version"), "url", newest.get("url"),
                "desc", newest.get("desc").replace("\\n", "\n"), "force", Integer.parseInt(newest.get("force")))));
        server.route(PortalServer.PORTAL, URI.create(newest.get("url")).getPath(),
                request -> new PortalServer.Reply(200, "application/vnd.android.package-archive", apk()));
    }

    /** The release's package: a zip holding a file that names the version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("lechang " + newest.get("version") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
