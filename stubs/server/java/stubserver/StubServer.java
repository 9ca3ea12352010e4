// Stand-in backend for the app's server (for tests and the start command): the app's own backend does not
// exist, so this JDK HTTP/HTTPS server answers every path the app calls, from an in-memory store loaded from
// stubs/server/seed.json. Host names are mapped here by stubs/server/hosts (-Djdk.net.hosts.file).
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Starts the stub: HTTP on port 80 and HTTPS on 443, one handler for both. */
public class StubServer {

    static final String PASSWORD = "changeit";
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    static Store store;

    /** Starts both servers (once); the seed is read from the folder in system property stub.data. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        File dataDir = new File(System.getProperty("stub.data", "stubs/server"));
        store = new Store(new File(dataDir, "seed.json"));
        File keystore = new File(System.getProperty("stub.keystore", "target/stub-server.p12"));
        ensureKeystore(keystore, hostNames(new File(dataDir, "hosts")));
        InetAddress loopback = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stub.http.port", 80)), 50);
        https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("stub.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }

    // ---- TLS: one self-signed key for every host name in the hosts file ----

    static Set<String> hostNames(File hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) names.add(f[i]);
        }
        return names;
    }

    /** Makes the PKCS12 keystore with keytool unless one covering every name is already there. */
    static void ensureKeystore(File file, Set<String> names) throws Exception {
        if (file.isFile() && covers(file, names)) return;
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        File tmp = File.createTempFile("stub-server", ".p12", parent);
        tmp.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String n : names) san.append(",dns:").append(n);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
        }
    }

    private static boolean covers(File file, Set<String> names) {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            X509Certificate cert = (X509Certificate) ks.getCertificate("stub");
            Set<String> have = new LinkedHashSet<>();
            Collection<List<?>> alt = cert.getSubjectAlternativeNames();
            if (alt != null) for (List<?> e : alt) have.add(String.valueOf(e.get(1)));
            return have.containsAll(names);
        } catch (Exception e) {
            return false;
        }
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Loads the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers
        // (Conscrypt cannot build the binary-field curves those tables list, and the handshake would fail).
        ctx.createSSLEngine();
        return ctx;
    }

    // ---- requests and answers ----

    /** One request: query and form (or multipart) params merged; uploaded parts kept whole. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        byte[] body = new byte[0];
        String contentType = "";

        String get(String k) {
            return p.get(k);
        }

        /** The value, or def when absent, empty or the text "null" (what a null id turns into). */
        String str(String k, String def) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? def : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(str(k, "" + def));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Part {
        String fileName, type;
        byte[] data;
    }

    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(JsonElement e) {
            return new Res(200, "application/json;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String s) {
            return new Res(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** While set (POST /stub/offline on=true), the API answers 503: the app's offline case. */
    static volatile boolean offline;

    /** Paths that got a token over plain HTTP (POST /stub/cleartext lists and forgets them): what an eavesdropper could read. */
    static final Set<String> clearTokens = java.util.Collections.synchronizedSet(new java.util.TreeSet<>());

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = read(ex);
            if (!(ex instanceof com.sun.net.httpserver.HttpsExchange) && r.str("token", null) != null) clearTokens.add(r.path);
            res = offline && r.path.startsWith("/us/api/client/") ? new Res(503, "text/plain;charset=UTF-8", new byte[0])
                    : r.path.startsWith("/us/api/client/") ? new Api(store, r).handle() : Sites.handle(store, r);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, "application/json;charset=UTF-8",
                    Api.fail("CODE_UNCATCHED_EXCEPTION", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(res.code, head ? -1 : res.body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        // "order/use//{id}" and the like: double slashes are one
        r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        r.path = URLDecoder.decode(r.path.replace("+", "%2B"), "UTF-8");
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        r.body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, charset(r.contentType)), r.p);
        } else if (r.contentType.startsWith("multipart/form-data")) {
            parseMultipart(r);
        }
        return r;
    }

    private static String charset(String contentType) {
        Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(contentType);
        return m.find() ? m.group(1) : "UTF-8";
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** multipart/form-data: text parts become params, parts with a file name become files. */
    private static void parseMultipart(Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(b, headEnd + 4, data, 0, data.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            String n = name.find() ? name.group(1) : "";
            if (file.find()) {
                Part part = new Part();
                part.fileName = file.group(1);
                part.type = type.find() ? type.group(1).trim() : "application/octet-stream";
                part.data = data;
                r.files.add(part);
            } else {
                r.p.put(n, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
