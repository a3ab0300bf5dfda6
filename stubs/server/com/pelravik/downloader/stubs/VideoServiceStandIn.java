/*
 * Routes every request by its first path segment and answers in JSON. An unknown path or id gets a
 * 404 with a flat error string, where the Dailymotion API nests code, message and type under
 * error.
 */
package com.pelravik.downloader.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video API and the download-links service, which this machine can't reach.
 * It serves on 127.0.0.1 the catalog its caller hands it. Each video is given as
 * {id, title, thumbnail_360_url, the label of each file the links service offers for it...}.
 */
public class VideoServiceStandIn {

    private static final String[] FIELDS = {"id", "title", "thumbnail_360_url"};

    private final List<String[]> catalog;
    private final HttpServer server;

    public VideoServiceStandIn(int port, String[]... videos) throws IOException {
        catalog = Arrays.asList(videos);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Object body = null;
        String[] video;
        if (path[0].equals("videos")) {
            // videos?search=&limit=&fields=
            String search = query.getOrDefault("search", "").toLowerCase();
            List<String[]> found = new ArrayList<>();
            for (String[] each : catalog) {
                if (each[1].toLowerCase().contains(search)) found.add(each);
            }
            body = feed(found, query);
        } else if (path[0].equals("video") && path.length > 1 && (video = find(path[1])) != null) {
            if (path.length == 2) {
                // video/{id}?fields=
                body = fields(video, query);
            } else if (path[2].equals("related")) {
                // video/{id}/related?limit=&fields=: the other videos sharing a word of its title
                List<String> words = words(video[1]);
                // Relatedness here means sharing a title word, not the Dailymotion API's own
                // ranking.
                List<String[]> related = new ArrayList<>();
                for (String[] each : catalog) {
                    if (each != video && words.stream().anyMatch(words(each[1])::contains)) related.add(each);
                }
                body = feed(related, query);
            }
        } else if (path[0].equals("process") && query.containsKey("url")) {
            // process/?url=<video page URL>: the files of the video whose id ends the URL
            String url = query.get("url");
            video = find(url.substring(url.lastIndexOf('/') + 1));
            if (video != null) {
                List<Map<String, String>> urls = new ArrayList<>();
                for (int i = 3; i < video.length; i++) {
                    Map<String, String> link = new LinkedHashMap<>();
                    link.put("id", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/"
                            + video[0] + "-" + video[i].split(" ")[0] + ".mp4");
                    link.put("label", video[i]);
                    urls.add(link);
                }
                Map<String, Object> links = new LinkedHashMap<>();
                links.put("title", video[1]);
                links.put("urls", urls);
                body = links;
            }
        }
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : new Gson().toJson(body))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] find(String id) {
        for (String[] video : catalog) {
            if (video[0].equals(id)) return video;
        }
        return null;
    }

    /** {"list": [...]}: at most limit videos, each with only the named fields. */
    private static Map<String, Object> feed(List<String[]> videos, Map<String, String> query) {
        // Only the list key is sent, while Dailymotion's list answers also carry page, limit and
        // has_more.
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : videos.size();
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] video : videos.subList(0, Math.min(limit, videos.size()))) {
            list.add(fields(video, query));
        }
        Map<String, Object> feed = new HashMap<>();
        feed.put("list", list);
        return feed;
    }

    private static Map<String, String> fields(String[] video, Map<String, String> query) {
        List<String> named = Arrays.asList(query.getOrDefault("fields", String.join(",", FIELDS)).split(","));
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < FIELDS.length; i++) {
            if (named.contains(FIELDS[i])) fields.put(FIELDS[i], video[i]);
        }
        return fields;
    }

    private static List<String> words(String title) {
        List<String> words = new ArrayList<>(Arrays.asList(title.toLowerCase().split("\\W+")));
        words.remove("");
        return words;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
