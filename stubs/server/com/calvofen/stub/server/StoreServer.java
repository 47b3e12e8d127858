// Stand-in for the theme store server (launcherzthemestore, loopback only). It answers the store API
// from the data set stubs/server/store/themes.json: module 103013 lists its child module, a child module
// answers page pageId of the themes (pageSize a page); it serves the preview images and theme zips under
// stubs/server/store/files with Content-Length and HTTP Range. Store API requests must carry the
// X-Signature the app computes (utils.SignatureUtils over "METHOD\npath\nquery\n"), else 403.
// Point the app at it with -Dstore.base.url=<baseUrl()>.
package com.calvofen.stub.server;

import com.calvofen.call.screen.ringtones.utils.SignatureUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreServer {

    static final File DATA = new File("stubs/server/store");
    private static final Pattern MODULE = Pattern.compile("/launcherzthemestore/rest/store/module/(\\d+)/?");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final JSONObject data;
    /** "METHOD path?query" of each request, with " Range: ..." when it asked for a range. */
    public final List<String> requests = new ArrayList<>();

    public StoreServer() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DATA, "themes.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/launcherzthemestore/", this::store);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** The store base address, with the trailing "/" that Retrofit needs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void log(HttpExchange exchange) {
        String range = exchange.getRequestHeaders().getFirst("Range");
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + (query != null ? "?" + query : "") + (range != null ? " Range: " + range : ""));
        }
    }

    private void store(HttpExchange exchange) throws IOException {
        log(exchange);
        try {
            answer(exchange);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        List<String[]> query = query(exchange.getRequestURI().getRawQuery());
        StringBuilder signed = new StringBuilder(exchange.getRequestMethod().toUpperCase()).append('\n')
                .append(path).append('\n');
        for (int i = 0; i < query.size(); i++) {
            signed.append(i == 0 ? "" : "&").append(query.get(i)[0]).append('=').append(query.get(i)[1]);
        }
        signed.append('\n');
        if (!SignatureUtils.sign(signed.toString()).equals(exchange.getRequestHeaders().getFirst("X-Signature"))) {
            send(exchange, 403, "application/json", error("SIGNATURE_ERROR", "bad X-Signature").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher m = MODULE.matcher(path);
        JSONObject answer;
        if (!m.matches()) {
            send(exchange, 404, "application/json", error("NOT_FOUND", path).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        int module = Integer.parseInt(m.group(1));
        if (module == data.getInt("homeModule")) {
            JSONArray children = new JSONArray();
            JSONArray ids = data.getJSONArray("childModules");
            for (int i = 0; i < ids.length(); i++) {
                children.put(new JSONObject().put("moduleId", ids.getInt(i)));
            }
            answer = success(module, new JSONObject().put("childmodules", children));
        } else if (contains(data.getJSONArray("childModules"), module)) {
            answer = success(module, page(module, value(query, "pageId")));
        } else {
            answer = error("MODULE_NOT_FOUND", "no module " + module);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Page pageId (a missing or non-positive id asks for page 1) of the module's themes. */
    private JSONObject page(int module, String pageId) throws JSONException {
        JSONArray themes = data.getJSONArray("themes");
        int size = data.getInt("pageSize");
        int pages = (themes.length() + size - 1) / size;
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageId));
        } catch (NumberFormatException ignored) {
        }
        JSONArray contents = new JSONArray();
        String files = baseUrl() + "files/";
        for (int i = (page - 1) * size; i < Math.min(themes.length(), page * size); i++) {
            JSONObject theme = themes.getJSONObject(i);
            String superscript = theme.getString("superscript");
            contents.put(new JSONObject()
                    .put("superscriptUrl", superscript.isEmpty() ? "" : files + superscript)
                    .put("contentInfo", new JSONObject()
                            .put("mapid", theme.getLong("mapid"))
                            .put("preview", files + theme.getString("preview"))
                            .put("downurl", files + theme.getString("zip"))));
        }
        return new JSONObject().put("moduleId", module).put("pages", pages).put("pageid", page)
                .put("pagesize", size).put("contents", contents);
    }

    private void file(HttpExchange exchange) throws IOException {
        log(exchange);
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(DATA, "files/" + name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            // Only one range of the form "bytes=start-end" or "bytes=start-" is read here. A
            // suffix range such as "bytes=-500", or a list of several ranges, fails the pattern,
            // gets start -1 and so a 416 answer. HTTP range requests allow both of those forms.
            Matcher m = RANGE.matcher(range.trim());
            long start = m.matches() ? Long.parseLong(m.group(1)) : -1;
            long end = m.matches() && !m.group(2).isEmpty() ? Math.min(Long.parseLong(m.group(2)), bytes.length - 1) : bytes.length - 1;
            if (start < 0 || start > end) {
                exchange.getResponseHeaders().add("Content-Range", "bytes */" + bytes.length);
                send(exchange, 416, type, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            send(exchange, 206, type, Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
            return;
        }
        send(exchange, 200, type, bytes);
    }

    private static JSONObject success(int module, JSONObject moduleData) throws JSONException {
        return new JSONObject().put("errorResult", new JSONObject().put("errorCode", "SUCCESS").put("errorMsg", ""))
                .put("data", new JSONObject().put(String.valueOf(module), moduleData));
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("errorResult", new JSONObject().put("errorCode", code).put("errorMsg", message));
    }

    private static boolean contains(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** Name/value pairs in request order, decoded as the app's signer reads them. */
    private static List<String[]> query(String raw) throws IOException {
        List<String[]> pairs = new ArrayList<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                pairs.add(new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
            }
        }
        return pairs;
    }

    private static String value(List<String[]> query, String name) {
        for (String[] pair : query) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
