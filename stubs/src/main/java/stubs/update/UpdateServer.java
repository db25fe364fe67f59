/*
 * STAND-IN for the update server (see README.md): a small HTTP server on the loopback address that the
 * app reaches as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests arrive as
 * "GET http://<host>/<path>" and are answered from the folder <root>/<host>/<path>.
 *
 * - A file that exists there is served as it is (downloads, the splash config, or a hand-written .conf).
 * - A missing "/lib/.../<version>.conf" is computed from the payload files in its folder (the files there
 *   not ending in .conf; the one with the highest version counts), as java.util.Properties lines:
 *     is_new           1 when the held version is not newer than <version> in the request path, else 0
 *     version          the held version
 *     file_size        the payload's size in bytes
 *     file_md5         the payload's MD5, lowercase hex
 *     real_update_url  http://<host>/<path of the payload>
 *     file_hash        for a zip holding sig/signatures.txt: that entry's MD5, lowercase hex
 *   The held version is the first line of the payload's conf/avllib.conf or update.avl entry (a zip), else
 *   the first line of a plain file that reads "... (Build N) ..." (an engine file), else the payload's
 *   name without its extension. For "(Build N)" versions N is compared with the request's version.
 * - Anything else: 404.
 *
 * Tests: UpdateServer.start(folder) starts it on a free port and points http.proxyHost/http.proxyPort at
 * it; UpdateServer.stop() stops it and clears them. Command line: UpdateServer <folder> [port].
 */
package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import stubs.avla.AvlaEngine;

public final class UpdateServer {
    private static HttpServer server;

    private UpdateServer() {
    }

    /** Starts serving root on a free loopback port, sets the JVM's HTTP proxy to it, returns the port. */
    public static synchronized int start(File root) throws IOException {
        int port = listen(root, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer <folder> [port]");
            System.exit(2);
        }
        int port = listen(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("UpdateServer: 127.0.0.1:" + port + " serving " + new File(args[0]).getAbsolutePath()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        Thread.currentThread().join();
    }

    private static synchronized int listen(File root, int port) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        Path base = root.getCanonicalFile().toPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, base);
            } catch (IOException | RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "update-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange, Path base) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath() == null ? "" : uri.getPath();
        Path hostDir = host == null ? null : base.resolve(host.replaceAll(":\\d+$", "")).normalize();
        Path file = hostDir == null ? null : hostDir.resolve(path.replaceFirst("^/+", "")).normalize();
        byte[] body = null;
        String type = path.matches(".*\\.(conf|txt|json|avl)$")
                ? "text/plain; charset=UTF-8" : "application/octet-stream";
        if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.startsWith(base)
                || !hostDir.startsWith(base)) {
            body = null;
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else if (path.startsWith("/lib/") && path.endsWith(".conf")) {
            String name = file.getFileName().toString();
            body = conf(file.getParent(), host, hostDir, name.substring(0, name.length() - ".conf".length()));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] conf(Path dir, String host, Path hostDir, String requested) throws IOException {
        File[] files = dir.toFile().listFiles(f -> f.isFile() && !f.getName().endsWith(".conf"));
        File payload = null;
        String version = null;
        for (File f : files == null ? new File[0] : files) {
            String v = version(f);
            if (payload == null || AvlaEngine.compareVersions(comparable(v), comparable(version)) > 0) {
                payload = f;
                version = v;
            }
        }
        if (payload == null) {
            return null;
        }
        byte[] data = Files.readAllBytes(payload.toPath());
        boolean upToDate = AvlaEngine.compareVersions(comparable(version), requested) <= 0;
        StringBuilder sb = new StringBuilder()
                .append("is_new=").append(upToDate ? 1 : 0).append('\n')
                .append("version=").append(version).append('\n')
                .append("file_size=").append(data.length).append('\n')
                .append("file_md5=").append(AvlaEngine.md5(data)).append('\n')
                .append("real_update_url=http://").append(host).append('/')
                .append(hostDir.relativize(payload.toPath().toAbsolutePath().normalize()).toString().replace('\\', '/'))
                .append('\n');
        String hash = entryMd5(payload, "sig/signatures.txt");
        if (hash != null) {
            sb.append("file_hash=").append(hash).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** "x.y.z (Build N)" compares by N, as the engine conf path carries only N. */
    private static String comparable(String version) {
        int build = version == null ? -1 : version.indexOf("Build ");
        int end = build < 0 ? -1 : version.indexOf(')', build);
        return end < 0 ? version : version.substring(build + "Build ".length(), end);
    }

    private static String version(File payload) throws IOException {
        try (ZipFile zip = new ZipFile(payload)) {
            for (String name : new String[] {"conf/avllib.conf", "update.avl"}) {
                ZipEntry entry = zip.getEntry(name);
                if (entry != null) {
                    return firstLine(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            String line = firstLine(new String(Files.readAllBytes(payload.toPath()), StandardCharsets.ISO_8859_1));
            if (line.matches(".*\\(Build \\d+\\).*")) {
                return line;
            }
        }
        String name = payload.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static String entryMd5(File payload, String name) {
        try (ZipFile zip = new ZipFile(payload)) {
            ZipEntry entry = zip.getEntry(name);
            return entry == null ? null : AvlaEngine.md5(zip.getInputStream(entry).readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    private static String firstLine(String text) {
        int end = text.indexOf('\n');
        return (end < 0 ? text : text.substring(0, end)).trim();
    }
}
