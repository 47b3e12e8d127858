// Stand-in for the A/B config server the A/B test centre SDK asks (loopback only): answers
// {"datas":{"infos_<id>":{...}}} with the groups of stubs/server/abtest/config.json whose ids the request
// names in "sid". Point the app at it with -Dabtest.url=<url()>.
package com.calvofen.stub.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AbConfigServer {

    private final HttpServer server;
    /** Query strings of the requests received, in order. */
    public final List<String> requests = new ArrayList<>();

    public AbConfigServer() throws IOException {
        final String data = new String(Files.readAllBytes(Paths.get("stubs/server/abtest/config.json")),
                StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/abtestcenter/config", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (requests) {
                requests.add(query);
            }
            byte[] body;
            int status = 200;
            try {
                JSONObject all = new JSONObject(data);
                JSONObject datas = new JSONObject();
                for (String id : param(query, "sid").split(",")) {
                    if (all.has("infos_" + id)) {
                        datas.put("infos_" + id, all.get("infos_" + id));
                    }
                }
                body = new JSONObject().put("datas", datas).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/abtestcenter/config";
    }

    public void stop() {
        server.stop(0);
    }

    static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }
}
