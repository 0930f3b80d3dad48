/*
 * Part of the stand-in portal server (see PortalServer): the portal's channels, articles and
 * album pictures, read from tab-separated files in the data folder. Each file has a header row
 * naming its columns; lines starting with # are skipped.
 *   channels.tsv  id parent title image comment      (children of a channel name it as parent)
 *   articles.tsv  id channel type group showtype banner title desc thumb time source video
 *                 videothumb link likes content      (file order is list order)
 *   albums.tsv    article image caption              (file order is album order)
 */
package com.sydevo.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalData {
    public final Map<Integer, Map<String, String>> channels = new LinkedHashMap<>();
    public final List<Map<String, String>> articles;
    public final Map<Integer, Map<String, String>> articleById = new LinkedHashMap<>();
    public final Map<Integer, List<Map<String, String>>> albums = new LinkedHashMap<>();

    public PortalData(File dir) throws IOException {
        for (Map<String, String> channel : readTsv(new File(dir, "channels.tsv"))) {
            channels.put(Integer.parseInt(channel.get("id")), channel);
        }
        articles = readTsv(new File(dir, "articles.tsv"));
        for (Map<String, String> article : articles) {
            articleById.put(Integer.parseInt(article.get("id")), article);
        }
        for (Map<String, String> picture : readTsv(new File(dir, "albums.tsv"))) {
            albums.computeIfAbsent(Integer.parseInt(picture.get("article")), k -> new ArrayList<>()).add(picture);
        }
    }

    /** Rows of a tab-separated file as maps from the header's column names; a missing file has none. */
    public static List<Map<String, String>> readTsv(File file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        if (!file.exists()) {
            return rows;
        }
        String[] header = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }
}
