/*
 * Stand-in for the vendor's VPN backend (server_list.php, vpnc.php), which can't be reached here.
 * A small com.sun.net.httpserver server: any GET path ending in /server_list.php answers
 * {"free":[...],"paid":[...]} from the class-path resource backend/servers.json; any GET path
 * ending in /vpnc.php?desiredid=N issues a user name and a random password for server N (once per
 * server, kept in memory) and answers "VPNUser:..#VPNPassword:..#VPNConfig:.." with an OpenVPN
 * client config (lines joined by "<br>") whose remote is the address the request came to.
 * Unknown or missing ids get "VPNError:" and a message; every other request gets 404.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String VPN_ERROR = "VPNError:";

    private static final String CA_PEM = "-----BEGIN CERTIFICATE-----<br>"
            + "U3RhbmQtaW4gQ0EgZm9yIHRoZSBWUE4gYmFja2VuZCBzdGFuZC1pbjsgbm90IGEg<br>"
            + "cmVhbCBjZXJ0aWZpY2F0ZS4=<br>"
            + "-----END CERTIFICATE-----";

    /** One server of the data file, with the field names that vpn/model/Server reads. */
    static class Entry {
        int id;
        String countryCode;
        String countryName;
        String cityName;
        int load;
    }

    /** The data file and the server_list.php answer: {"free":[...],"paid":[...]}. */
    static class ServerList {
        List<Entry> free = new ArrayList<>();
        List<Entry> paid = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final ServerList servers;
    private final Map<Integer, String> passwords = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private ExecutorService executor;

    public BackendServer(InetSocketAddress address) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("servers.json")) {
            if (in == null) {
                throw new IOException("backend/servers.json is not on the class path");
            }
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            servers = gson.fromJson(reader, ServerList.class);
        }
        http = HttpServer.create(address, 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public void stop() {
        http.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base address for both calls: http://127.0.0.1:port/api/v2/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/v2/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (get && path.endsWith("/server_list.php")) {
                send(exchange, 200, "application/json", gson.toJson(servers));
            } else if (get && path.endsWith("/vpnc.php")) {
                send(exchange, 200, "text/plain", vpnc(exchange));
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } finally {
            exchange.close();
        }
    }

    private String vpnc(HttpExchange exchange) throws IOException {
        String id = query(exchange.getRequestURI().getRawQuery(), "desiredid");
        if (id == null || id.isEmpty()) {
            return VPN_ERROR + " missing desiredid";
        }
        Entry server = null;
        List<Entry> all = new ArrayList<>(servers.free);
        all.addAll(servers.paid);
        for (Entry e : all) {
            if (String.valueOf(e.id).equals(id.trim())) {
                server = e;
            }
        }
        if (server == null) {
            return VPN_ERROR + " unknown server " + id;
        }
        String user = "vpn" + server.id + "-" + server.countryCode.toLowerCase();
        String password = passwords.computeIfAbsent(server.id, k -> newPassword());
        InetSocketAddress local = exchange.getLocalAddress();
        String config = String.join("<br>",
                "client",
                "dev tun",
                "proto tcp",
                "remote " + local.getAddress().getHostAddress() + " " + local.getPort(),
                "auth-user-pass",
                "<ca>",
                CA_PEM,
                "</ca>");
        return "VPNUser:" + user + "#VPNPassword:" + password + "#VPNConfig:" + config;
    }

    private String newPassword() {
        return String.format("%024x", new BigInteger(96, random));
    }

    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(new InetSocketAddress("127.0.0.1", port));
        server.start();
        System.out.println("Backend stand-in listening on " + server.getBaseUrl());
    }
}
