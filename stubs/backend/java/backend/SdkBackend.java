// Stand-in for the SDK's backend servers: one JDK HttpServer on 127.0.0.1 that answers the ad wall
// data (/wall/data), the diamond sync (/wall/diamond), the gift list (/Apps_Gifts/localGiftDetail)
// and the ad images (/ads/<name>) from the files in stubs/backend/data. Used as the HTTP proxy,
// so requests for the SDK's made-up hosts arrive here and are dispatched on the path only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SdkBackend {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final String wallJson;   // wall.json as read: fixed fields and the items array
    private final String giftsJson;  // gifts.json as read: the whole gift list answer

    private final Map<String, Integer> balances = new HashMap<String, Integer>();
    private final Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
    private Integer freeTypeOverride;
    private int diamondSyncCount;
    private String lastDiamondBody;
    private List<String> lastDiamondRecords = new ArrayList<String>();
    private volatile CountDownLatch heldReplies = new CountDownLatch(0);

    private SdkBackend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.wallJson = readText(new File(dataDir, "wall.json")).trim();
        this.giftsJson = readText(new File(dataDir, "gifts.json")).trim();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sdk-backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain", ("error: " + e).getBytes(UTF8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static SdkBackend start() throws IOException {
        SdkBackend backend = new SdkBackend(new File("stubs/backend/data"));
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public synchronized void setFreeType(int freeType) {
        freeTypeOverride = freeType;
    }

    /** For tests: diamond syncs are still counted on arrival, but their replies, and the gift
     *  lists', wait for the release. */
    public void holdReplies() {
        heldReplies = new CountDownLatch(1);
    }

    public void releaseReplies() {
        heldReplies.countDown();
    }

    public synchronized int getBalance(String androidId) {
        Integer b = balances.get(androidId);
        return b == null ? 0 : b;
    }

    /** Key "dataPackage/viewName" -> {show, click}, summed over every /wall/data post. */
    public synchronized Map<String, int[]> getCounts() {
        Map<String, int[]> copy = new LinkedHashMap<String, int[]>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            copy.put(e.getKey(), e.getValue().clone());
        }
        return copy;
    }

    public synchronized int getDiamondSyncCount() {
        return diamondSyncCount;
    }

    public synchronized String getLastDiamondBody() {
        return lastDiamondBody;
    }

    /** The diamond_data[] values of the last /wall/diamond post, e.g. "30,3|2024-01-01". */
    public synchronized List<String> getLastDiamondRecords() {
        return new ArrayList<String>(lastDiamondRecords);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path == null) {
            path = "";
        }
        if ("POST".equals(method) && path.endsWith("/wall/data")) {
            String body = readBody(ex);
            sendJson(ex, wallData(parseForm(body)));
        } else if ("POST".equals(method) && path.endsWith("/wall/diamond")) {
            String body = readBody(ex);
            String answer = diamond(body, parseForm(body));
            awaitRelease();
            sendJson(ex, answer);
        } else if ("GET".equals(method) && path.endsWith("/Apps_Gifts/localGiftDetail")) {
            awaitRelease();
            sendJson(ex, giftsJson);
        } else if ("GET".equals(method) && path.startsWith("/ads/")) {
            String name = path.substring("/ads/".length());
            File file = new File(new File(dataDir, "ads"), name);
            if (name.matches("[A-Za-z0-9_.-]+") && !name.startsWith(".") && file.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                notFound(ex);
            }
        } else {
            notFound(ex);
        }
    }

    private void awaitRelease() throws IOException {
        try {
            heldReplies.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private synchronized String wallData(List<String[]> form) {
        String androidId = first(form, "androidId");
        List<String> packages = new ArrayList<String>();
        String dataPackages = first(form, "data_packages");
        if (dataPackages != null && dataPackages.length() > 0) {
            packages.addAll(Arrays.asList(dataPackages.split(",")));
        }
        for (String value : all(form, "values[]")) {
            // viewName,show,click,packageIndex
            String[] parts = value.split(",");
            if (parts.length < 4) {
                continue;
            }
            int index = toInt(parts[3]);
            String pkg = index >= 0 && index < packages.size() ? packages.get(index) : parts[3];
            String key = pkg + "/" + parts[0];
            int[] c = counts.get(key);
            if (c == null) {
                c = new int[2];
                counts.put(key, c);
            }
            c[0] += toInt(parts[1]);
            c[1] += toInt(parts[2]);
        }
        String rest = wallJson.substring(wallJson.indexOf('{') + 1);
        if (freeTypeOverride != null) {
            rest = rest.replaceFirst("\"free_type\"\\s*:\\s*\"?-?\\d+\"?", "\"free_type\":" + freeTypeOverride);
        }
        return "{\"diamond_num\":" + getBalance(androidId) + "," + rest;
    }

    private synchronized String diamond(String body, List<String[]> form) {
        String androidId = first(form, "androidId");
        int balance = getBalance(androidId) + toInt(first(form, "val"));
        balances.put(androidId, balance);
        diamondSyncCount++;
        lastDiamondBody = body;
        lastDiamondRecords = all(form, "diamond_data[]");
        return "{\"diamond_status\":1,\"diamond_num\":" + balance + "}";
    }

    /** Splits a form body on '&' and the first '='; names and values are URL-decoded leniently. */
    static List<String[]> parseForm(String body) {
        List<String[]> pairs = new ArrayList<String[]>();
        for (String part : body.split("&")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {decode(name), decode(value)});
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String first(List<String[]> form, String name) {
        for (String[] p : form) {
            if (p[0].equals(name)) {
                return p[1];
            }
        }
        return null;
    }

    private static List<String> all(List<String[]> form, String name) {
        List<String> values = new ArrayList<String>();
        for (String[] p : form) {
            if (p[0].equals(name)) {
                values.add(p[1]);
            }
        }
        return values;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF8);
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
