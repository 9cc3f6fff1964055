// Stand-in for the app's pack / update server ({server}/upd/..., the pack list and the pack files):
// an HTTP server on this machine's loopback, on a free port. Everything it answers is computed from
// its data folder: on start each packs/<collection>_<language>.sql is run into a fresh SQLite file
// elmelia_<collection>_<language>.db, zipped, and listed in the pack list with its real sizes and the
// version held in chapters.number where book_id='1024'. The licence service (/upd/sstats.php) always
// refuses (HTTP 403, empty body): it grants no feature and sends no key.
package com.elmelia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PackServer {
    private static final String[] PROPERTY_FIELDS =
            {"gbname", "gbdesc", "gbcompiler", "comp_email", "whats_new", "gbstatus", "last_modified"};

    private final File dataDir;
    private final Path workDir;
    private final HttpServer server;
    private final ExecutorService executor;
    /** Pack name (<collection>_<language>) to its zip, in name order. */
    private final Map<String, File> zips = new LinkedHashMap<>();
    /** Pack name to its list entry (without downloadlink, which needs the port). */
    private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> forms = new LinkedHashMap<>();

    private PackServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        workDir = Files.createTempDirectory("packserver");
        buildPacks();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PackServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Builds the packs from dataDir and serves them on 127.0.0.1 at a free port. */
    public static PackServer start(File dataDir) throws IOException {
        PackServer s = new PackServer(dataDir);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(workDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The forms received at path (/upd/text_err_report.php or /upd/review.php), in order. */
    public synchronized List<Map<String, String>> posted(String path) {
        return new ArrayList<>(forms.getOrDefault(path, new ArrayList<>()));
    }

    private void buildPacks() throws IOException {
        File[] scripts = new File(dataDir, "packs").listFiles((d, n) -> n.endsWith(".sql"));
        if (scripts == null) {
            throw new IOException("no packs folder in " + dataDir);
        }
        Arrays.sort(scripts);
        for (File script : scripts) {
            String name = script.getName().substring(0, script.getName().length() - 4);
            int cut = name.lastIndexOf('_');
            String collection = name.substring(0, cut);
            String language = name.substring(cut + 1);
            File db = workDir.resolve("elmelia_" + name + ".db").toFile();
            String version;
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                 Statement st = c.createStatement()) {
                for (String sql : splitStatements(Files.readString(script.toPath(), StandardCharsets.UTF_8))) {
                    st.executeUpdate(sql);
                }
                try (ResultSet rs = st.executeQuery("SELECT number FROM chapters WHERE book_id='1024'")) {
                    version = rs.next() ? String.valueOf(rs.getInt(1)) : "0";
                }
            } catch (SQLException e) {
                throw new IOException("pack " + name + ": " + e.getMessage(), e);
            }
            File zip = workDir.resolve(name + ".zip").toFile();
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
                out.putNextEntry(new ZipEntry(db.getName()));
                Files.copy(db.toPath(), out);
                out.closeEntry();
            }
            Properties props = new Properties();
            File propFile = new File(script.getParentFile(), name + ".properties");
            if (propFile.exists()) {
                try (Reader r = Files.newBufferedReader(propFile.toPath(), StandardCharsets.UTF_8)) {
                    props.load(r);
                }
            }
            Map<String, String> e = new LinkedHashMap<>();
            e.put("gbname", props.getProperty("gbname", name));
            e.put("gbalias", collection);
            e.put("gblang", language);
            for (String f : PROPERTY_FIELDS) {
                if (!e.containsKey(f)) {
                    e.put(f, props.getProperty(f, ""));
                }
            }
            e.put("dbsize_archived", String.valueOf(zip.length()));
            e.put("dbsize_unpacked", String.valueOf(db.length()));
            e.put("gbversion", version);
            zips.put(name, zip);
            entries.put(name, e);
        }
    }

    /** Splits an SQL script at the semicolons that lie outside quotes; drops "--" comment lines. */
    static List<String> splitStatements(String script) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        for (String line : script.split("\n", -1)) {
            if (quote == 0 && line.trim().startsWith("--")) {
                continue;
            }
            for (char ch : (line + "\n").toCharArray()) {
                if (quote != 0) {
                    if (ch == quote) {
                        quote = 0;
                    }
                } else if (ch == '\'' || ch == '"') {
                    quote = ch;
                } else if (ch == ';') {
                    if (!cur.toString().isBlank()) {
                        out.add(cur.toString().trim());
                    }
                    cur.setLength(0);
                    continue;
                }
                cur.append(ch);
            }
        }
        if (!cur.toString().isBlank()) {
            out.add(cur.toString().trim());
        }
        return out;
    }

    private String packList() {
        StringBuilder sb = new StringBuilder("{\"success\":1,\"gitabases\":[");
        boolean first = true;
        for (Map.Entry<String, Map<String, String>> pack : entries.entrySet()) {
            Map<String, String> e = new LinkedHashMap<>(pack.getValue());
            e.put("downloadlink", url() + "/packs/" + pack.getKey() + ".zip");
            sb.append(first ? "{" : ",{");
            first = false;
            boolean firstField = true;
            for (Map.Entry<String, String> f : e.entrySet()) {
                sb.append(firstField ? "" : ",").append(json(f.getKey())).append(':').append(json(f.getValue()));
                firstField = false;
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/upd/sstats.php")) {
                // The licence service: always refused, no body.
                drain(ex);
                ex.sendResponseHeaders(403, -1);
            } else if (path.equals("/upd/text_err_report.php") || path.equals("/upd/review.php")) {
                Map<String, String> form = new LinkedHashMap<>();
                decodeForm(ex.getRequestURI().getRawQuery(), form);
                decodeForm(new String(drain(ex), StandardCharsets.UTF_8), form);
                synchronized (this) {
                    forms.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
                }
                send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain", new byte[0]);
            } else if (path.endsWith("packs.json")) {
                send(ex, 200, "application/json; charset=utf-8", packList().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/packs/") && path.endsWith(".zip")
                    && zips.containsKey(path.substring(7, path.length() - 4))) {
                send(ex, 200, "application/zip", Files.readAllBytes(zips.get(path.substring(7, path.length() - 4)).toPath()));
            } else if (path.equals("/upd/currentversion_pro.txt") || path.equals("/upd/whatsnew_pro.txt")
                    || path.equals("/upd/elmelia.apk")) {
                File f = new File(dataDir, path.substring(1));
                if (f.isFile()) {
                    send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : "text/plain; charset=utf-8", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] drain(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
