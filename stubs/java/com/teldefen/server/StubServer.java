/*
 * Stand-in for the market server and the update server, which cannot be had here: a small HTTP
 * server on this machine (the JDK's com.sun.net.httpserver). It answers the app-info and recommend
 * requests from a catalogue (stubs/market/catalogue.json) by pkg_name, serves the files of
 * stubs/market/files under /files/ and, as the backup link, under /backup/, and builds
 * /update/apk_update.xml from the catalogue's updates and Config's values. Every MD5 and size is
 * computed from the file it serves. Files go out at about 320 KB/s, as over a box's link, so that a
 * big one takes seconds. It prints each market request it gets.
 */
package com.teldefen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teldefen.update.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads catalogue.json once in the constructor and starts listening straight away, so a caller
 * only builds an instance and later calls stop, which shuts the server down without a grace
 * period. Every path goes to one handler that picks its answer by path, and the app-info,
 * recommend and update answers are rebuilt from the catalogue and the served files on each
 * request. Request threads are daemon threads, so a server left running does not keep the JVM
 * alive. A request body that is not valid JSON, or a catalogue entry that lacks a required key,
 * gets a 400 answer carrying the exception text.
 */
public class StubServer {
    public static final int PORT = 18086;

    private final HttpServer server;
    private final File filesDir;
    public final JSONObject catalogue;
    public final String base;

    /** dir holds catalogue.json and the files folder. */
    public StubServer(int port, File dir) throws IOException, JSONException {
        filesDir = new File(dir, "files");
        catalogue = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        File file = served(path.substring(path.indexOf('/', 1) + 1));
        try {
            if (path.startsWith("/market/")) {
                System.out.println("market <- " + path + " " + body);
            }
            if (path.equals("/market/appinfo")) {
                JSONObject app = findApp(new JSONObject(body).optString("pkg_name"));
                JSONObject answer = new JSONObject().put("err_code", app == null ? 1 : 0);
                if (app != null) {
                    answer.put("data", appInfo(app));
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/market/recommend")) {
                send(exchange, 200, recommendations().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/apk_update.xml")) {
                send(exchange, 200, updateXml().getBytes(Charset.forName("GB2312")));
            } else if ((path.startsWith("/files/") || path.startsWith("/backup/")) && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers HEAD with the headers of GET and no body; the body goes out in 16 KB pieces 50 ms apart. */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; !head && at < body.length; at += 16384) {
                if (at > 0) {
                    Thread.sleep(50);
                }
                out.write(body, at, Math.min(16384, body.length - at));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private File served(String name) {
        return new File(filesDir, name);
    }

    private String url(String prefix, String name) {
        return name == null || name.isEmpty() ? "" : base + prefix + name;
    }

    private JSONObject findApp(String pkgName) throws JSONException {
        JSONArray apps = catalogue.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("pkg_name").equals(pkgName)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject appInfo(JSONObject app) throws JSONException, IOException {
        File apk = served(app.getString("apk"));
        return new JSONObject()
                .put("pkg_name", app.getString("pkg_name"))
                .put("name", app.getString("name"))
                .put("apk_id", app.getInt("apk_id"))
                .put("version_name", app.getString("version_name"))
                .put("version_code", app.getInt("version_code"))
                .put("developer", app.getString("developer"))
                .put("download_count", app.getInt("download_count"))
                .put("info", app.getString("info"))
                .put("score", app.getInt("score"))
                .put("apk_size", String.format("%.1fKB", apk.length() / 1024.0))
                .put("apk_md5", md5(apk))
                .put("apk_url", url("/files/", app.getString("apk")))
                .put("bak_apk_url", url("/backup/", app.optString("bak_apk")))
                .put("img_url", url("/files/", app.getString("img")));
    }

    private JSONObject recommendations() throws JSONException, IOException {
        JSONArray apps = catalogue.getJSONArray("apps");
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            list.put(new JSONObject()
                    .put("apk_id", app.getInt("apk_id"))
                    .put("pkg_name", app.getString("pkg_name"))
                    .put("img_url", url("/files/", app.getString("img")))
                    .put("img_md5", md5(served(app.getString("img")))));
        }
        return new JSONObject().put("err_code", 0).put("data", new JSONObject().put("apps", list));
    }

    /** One xml_update entry per catalogue update, for the box that Config describes. */
    private String updateXml() throws JSONException, IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<updates>\n");
        JSONArray updates = catalogue.getJSONArray("updates");
        for (int i = 0; i < updates.length(); i++) {
            JSONObject update = updates.getJSONObject(i);
            xml.append("<xml_update>")
                    .append(tag("NAME", update.getString("name")))
                    .append(tag("DESCRIPTION", update.optString("description")))
                    .append(tag("CUSTOMER_INFO", Config.brand))
                    .append(tag("HARDWARE_VERSION", Config.chipModel + "_" + Config.boxCode))
                    .append(tag("SOFTWARE_VERSION", Config.androidVersion + "_" + Config.deviceCode + "_" + update.getInt("version")))
                    .append(tag("TIME", update.optString("time")))
                    .append(tag("URL", url("/files/", update.getString("apk"))))
                    .append(tag("MD5", md5(served(update.getString("apk")))))
                    .append(tag("FORCE", String.valueOf(update.optInt("force"))))
                    .append(tag("MODE", String.valueOf(update.optInt("mode"))))
                    .append(tag("FIXED_VERSION", update.optString("fixed_version")))
                    .append("</xml_update>\n");
        }
        return xml.append("</updates>\n").toString();
    }

    private static String tag(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
