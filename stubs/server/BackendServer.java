// Stand-in for the app's backend (config, status, categories, channels, search, reports, tokens, pages,
// images) and for the two third-party lookup services (ip-api.com and trackip.net): a small HTTP server on
// loopback that computes its answers from the request and the data files in stubs/server/data.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

    private static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();
    private static final String WRAPPER = "kanale24_te_qifsha_ropt_nqs_i_vjedh";
    private static final String JSON = "application/json; charset=utf-8";
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private static String base;
    private static Path dir;
    private static SSLContext tls;
    private static JSONObject categories;
    private static JSONArray channels;
    private static JSONArray locations;

    public static synchronized String start() {
        if (base != null) return base;
        try {
            dir = Paths.get(System.getProperty("kanale24.data", "stubs/server/data"));
            categories = new JSONObject(text("categories.json"));
            channels = new JSONArray(text("channels.json"));
            locations = new JSONArray(text("ip-locations.json"));

            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(dir.resolve("stub.keystore").toFile())) {
                keys.load(in, KEYSTORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stub", keys.getCertificate(keys.aliases().nextElement()));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            String port = String.valueOf(server.getLocalPort());
            base = "http://127.0.0.1:" + port;
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        pool.execute(() -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            System.setProperty("kanale24.server", base);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) return;
            String userAgent = "";
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                if (h.toLowerCase().startsWith("user-agent:")) userAgent = h.substring(11).trim();
            }
            String method = line.substring(0, line.indexOf(' '));
            int end = line.lastIndexOf(' ') > line.indexOf(' ') ? line.lastIndexOf(' ') : line.length();
            String target = line.substring(line.indexOf(' ') + 1, end);
            if (method.equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
                secure.setUseClientMode(false);
                serve(secure);
                return;
            }
            if (!target.startsWith("/")) target = target.replaceFirst("^[A-Za-z]+://[^/?]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            answer(s.getOutputStream(), path, query, userAgent, s.getInetAddress().getHostAddress());
        } catch (Exception e) {
            // the client went away; nothing to answer
        }
    }

    private static void answer(OutputStream out, String path, String query, String userAgent, String ip) throws Exception {
        String server = param(query, "server");
        switch (path) {
            case "/api/appdata.json":
            case "/check.json":
                send(out, 200, JSON, text(path.substring(path.lastIndexOf('/') + 1)));
                return;
            case "/api/categories.php": {
                JSONArray list = categories.optJSONArray(server);
                send(out, 200, JSON, wrap(list == null ? new JSONArray() : list));
                return;
            }
            case "/api/channels.php": {
                String cid = param(query, "cid");
                JSONArray found = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject c = channels.getJSONObject(i);
                    if (c.getString("server").equals(server) && (cid == null || c.getString("cid").equals(cid))) found.put(channel(c));
                }
                send(out, 200, JSON, wrap(found));
                return;
            }
            case "/api/search.php": {
                String text = String.valueOf(param(query, "q")).toLowerCase();
                JSONArray found = new JSONArray();
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject c = channels.getJSONObject(i);
                    if (c.getString("server").equals(server) && c.getString("channel_title").toLowerCase().contains(text)) found.put(channel(c));
                }
                send(out, 200, JSON, wrap(found));
                return;
            }
            case "/api/channel.php": {
                JSONObject c = byId(param(query, "id"));
                JSONArray found = new JSONArray();
                if (c != null) {
                    JSONArray related = new JSONArray();
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject r = channels.getJSONObject(i);
                        if (r != c && r.getString("server").equals(c.getString("server")) && r.getString("cid").equals(c.getString("cid"))) {
                            related.put(new JSONObject().put("rel_id", r.getString("id"))
                                    .put("rel_channel_title", r.getString("channel_title"))
                                    .put("rel_channel_thumbnail", r.getString("channel_thumbnail")));
                        }
                    }
                    found.put(channel(c).put("related", related));
                }
                send(out, 200, JSON, wrap(found));
                return;
            }
            case "/api/report.php": {
                int cut = query.lastIndexOf("&channel_id=");
                String text = decode(query.substring(query.startsWith("text=") ? 5 : 0, cut < 0 ? query.length() : cut));
                String id = cut < 0 ? "null" : decode(query.substring(cut + 12));
                String report = "channel " + id + ": " + text;
                REPORTS.add(report);
                System.out.println("[backend stand-in] report " + report);
                JSONObject c = byId(id);
                String msg = c == null ? "Faleminderit! Raportimi juaj u pranua dhe do të shqyrtohet."
                        : "Faleminderit! Raportimi juaj për kanalin " + c.getString("channel_title") + " u pranua dhe do të shqyrtohet.";
                send(out, 200, JSON, new JSONObject().put("LIVETV", new JSONArray().put(new JSONObject().put("msg", msg))).toString());
                return;
            }
            case "/api/token.php": {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest((param(query, "src") + userAgent).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder("?token=");
                for (int i = 0; i < 8; i++) hex.append(String.format("%02x", sha[i]));
                send(out, 200, "text/plain; charset=utf-8", hex.toString());
                return;
            }
            case "/json": {
                JSONObject where = new JSONObject();
                for (int i = locations.length() - 1; i >= 0; i--) {
                    if (ip.startsWith(locations.getJSONObject(i).getString("prefix"))) where = locations.getJSONObject(i);
                }
                // Always answers status success with only query, country and city, unlike
                // ip-api.com, which also returns fields such as countryCode, regionName, lat and
                // lon and answers status fail for private or reserved addresses; an address that
                // matches no prefix gets an empty country and city here.
                send(out, 200, JSON, new JSONObject().put("status", "success").put("query", ip)
                        .put("country", where.optString("country")).put("city", where.optString("city")).toString());
                return;
            }
            case "/ip":
                send(out, 200, JSON, new JSONObject().put("IP", ip).put("UA", userAgent).toString());
                return;
            default:
        }
        if (path.endsWith(".html")) {
            send(out, 200, "text/html; charset=utf-8", page(path.substring(path.lastIndexOf('/') + 1, path.length() - 5), query));
        } else if (path.startsWith("/live/")) {
            String body = path.endsWith(".m3u8")
                    ? "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.ts\n#EXT-X-ENDLIST\n"
                    : "stream " + path.substring(6) + "\n";
            send(out, 200, path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "text/plain; charset=utf-8", body);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int colour = path.hashCode() & 0xFFFFFF;
            for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, colour);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(out, 200, "image/png", png.toByteArray());
        } else {
            send(out, 404, "text/plain; charset=utf-8", "Nuk u gjet: " + path + "\n");
        }
    }

    private static String page(String name, String query) {
        String heading;
        String media = "";
        if (name.matches("(kanal|film)-\\d+")) {
            JSONObject c = byId(name.substring(name.indexOf('-') + 1));
            heading = c == null ? "Kanali nuk u gjet" : c.optString("channel_title");
            media = "<video src=\"" + base + "/live/" + name + (name.startsWith("film") ? ".mp4" : "/playlist.m3u8") + "\" autoplay controls></video>\n";
        } else if (name.equals("epg")) {
            heading = param(query, "kanali") == null ? "EPG" : "EPG: " + param(query, "kanali");
        } else if (name.startsWith("fb-comments_")) {
            heading = "Komentet: " + decode(name.substring(12));
        } else {
            heading = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        heading = heading.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + heading + "</title></head>\n<body><h1>"
                + heading + "</h1>\n" + media + "</body></html>\n";
    }

    private static JSONObject channel(JSONObject c) throws Exception {
        JSONObject out = new JSONObject(c.toString());
        out.remove("server");
        out.remove("cid");
        return out;
    }

    private static JSONObject byId(String id) {
        for (int i = 0; i < channels.length(); i++) if (channels.optJSONObject(i).optString("id").equals(id)) return channels.optJSONObject(i);
        return null;
    }

    private static String wrap(JSONArray list) throws Exception {
        return new JSONObject().put(WRAPPER, list).toString();
    }

    private static String text(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) if (pair.startsWith(name + "=")) return decode(pair.substring(name.length() + 1));
        return null;
    }

    /** Percent-decodes only (a "+" stays a "+"), reading the bytes as UTF-8. */
    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** One header line; UTF-8 when the bytes are valid UTF-8, else Latin-1 (what the JDK client sends). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') if (b != '\r') line.write(b);
        if (b == -1 && line.size() == 0) return null;
        byte[] raw = line.toByteArray();
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(raw)).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            return new String(raw, StandardCharsets.ISO_8859_1);
        }
    }

    private static void send(OutputStream out, int code, String type, String body) throws IOException {
        send(out, code, type, body.replace("${base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
