// A stand-in for the app's content server, for local runs and tests: it serves the language list and each language folder of its data dir as a zip.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Run: {@code java stubs/server/ContentServer.java [port] [dataDir]} (defaults 8765 and stubs/server/data).
 * In a test: {@code ContentServer s = ContentServer.start(0, dir); ... s.baseUrl() ...; s.stop();}
 * <ul>
 * <li>{@code GET|POST <base>init?lang=..} lists the folders of the data dir:
 * {@code {"returnCode":"0","errorMsg":"","data":[{"name","lasttime","url","beta_url"}, ...]}}</li>
 * <li>{@code GET <base>zip/<name>.zip} sends folder {@code <name>} zipped, entries relative to it.</li>
 * </ul>
 * Everything is read from the files on each request, so edits to the data show up at once.
 */
public class ContentServer {
    /** The path of the base address; the app is pointed at it by the WebMainPath setting. */
    public static final String BASE_PATH = "/api/";

    private final HttpServer server;
    private final File dataDir;

    private ContentServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts serving {@code dataDir} on 127.0.0.1; port 0 picks a free port. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ContentServer cs = new ContentServer(http, dataDir.getAbsoluteFile());
        http.createContext(BASE_PATH, exchange -> {
            try {
                cs.handle(exchange);
            } catch (Exception e) {
                cs.send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.start();
        return cs;
    }

    /** The base URL the app appends endpoint names to, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        drain(ex.getRequestBody());
        String rest = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        if (rest.equals("init")) {
            send(ex, 200, "application/json; charset=utf-8", languageList(baseUrl()).getBytes(StandardCharsets.UTF_8));
        } else if (rest.startsWith("zip/") && rest.endsWith(".zip")
                && ex.getRequestMethod().equals("GET")) {
            File folder = languageFolder(rest.substring(4, rest.length() - 4));
            if (folder == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no such language\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/zip", zip(folder));
            }
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String languageList(String base) {
        StringBuilder sb = new StringBuilder("{\"returnCode\":\"0\",\"errorMsg\":\"\",\"data\":[");
        String sep = "";
        for (File folder : languageFolders()) {
            List<File> files = new ArrayList<File>();
            collect(folder, files);
            long newest = folder.lastModified();
            CRC32 stamp = new CRC32();
            for (File f : files) {
                newest = Math.max(newest, f.lastModified());
                stamp.update((relative(folder, f) + "|" + f.length() + "|" + f.lastModified() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            String url = base + "zip/" + folder.getName() + ".zip?v=" + newest + "-" + Long.toHexString(stamp.getValue());
            sb.append(sep).append("{\"name\":").append(quote(folder.getName()))
                    .append(",\"lasttime\":").append(quote(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(newest))))
                    .append(",\"url\":").append(quote(url))
                    .append(",\"beta_url\":").append(quote(url + "&beta=1")).append('}');
            sep = ",";
        }
        return sb.append("]}").toString();
    }

    private List<File> languageFolders() {
        List<File> folders = new ArrayList<File>();
        File[] all = dataDir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    folders.add(f);
                }
            }
        }
        folders.sort((a, b) -> a.getName().compareTo(b.getName()));
        return folders;
    }

    private File languageFolder(String name) {
        for (File f : languageFolders()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** Every file and folder under {@code dir}, sorted, folders before their contents. */
    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File c : children) {
            out.add(c);
            if (c.isDirectory()) {
                collect(c, out);
            }
        }
    }

    private static String relative(File root, File f) {
        String r = root.toURI().relativize(f.toURI()).getPath();
        return f.isDirectory() && !r.endsWith("/") ? r + "/" : r;
    }

    private static byte[] zip(File folder) throws IOException {
        List<File> files = new ArrayList<File>();
        collect(folder, files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File f : files) {
            ZipEntry e = new ZipEntry(relative(folder, f));
            e.setTime(f.lastModified());
            zip.putNextEntry(e);
            if (f.isFile()) {
                InputStream in = new FileInputStream(f);
                try {
                    copy(in, zip);
                } finally {
                    in.close();
                }
            }
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void drain(InputStream in) throws IOException {
        copy(in, new ByteArrayOutputStream());
        in.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        if (!dir.isDirectory()) {
            System.err.println("no data dir: " + dir.getAbsolutePath());
            System.exit(1);
        }
        ContentServer s = start(port, dir);
        System.out.println(s.baseUrl());
        System.out.println("serving " + dir.getAbsolutePath() + " (Ctrl-C stops)");
    }
}
