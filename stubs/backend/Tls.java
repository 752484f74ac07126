// Backend stand-in, TLS side: the same routes over HTTPS, under a certificate made at start (with the
// JDK's keytool) for the hosts the app names, reached through a small CONNECT tunnel that the app
// uses as its HTTPS proxy. The key store is also the trust store that the tests hand the app.
package backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Tls {
    public static final String PASSWORD = "stand-in";
    static final String[] HOSTS = {"www.rental-app.example", "www.apartment-service.example", "www.apartment.example",
            "www.apartment-app.example"};
    static File keyStore;
    static int tunnelPort;

    /** Starts the HTTPS server with the handler and the tunnel to it; returns the tunnel's port. */
    static int start(HttpHandler handler) throws Exception {
        keyStore = File.createTempFile("backend", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        StringBuilder names = new StringBuilder();
        for (String host : HOSTS) {
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend",
                "-ext", names.toString(), "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        ks.load(in, PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", handler);
        https.start();
        final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        connect(tunnel.accept(), https.getAddress().getPort());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "backend-tunnel");
        accept.setDaemon(true);
        accept.start();
        tunnelPort = tunnel.getLocalPort();
        return tunnelPort;
    }

    // CONNECT host:443 HTTP/1.1 ... 之后，两边的字节原样互传
    private static void connect(final Socket client, int port) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            head.append((char) b);
        }
        if (!head.toString().startsWith("CONNECT ")) {
            client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(Charset.forName("US-ASCII")));
            client.close();
            return;
        }
        final Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(Charset.forName("US-ASCII")));
        pipe(client, server);
        pipe(server, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buffer)) >= 0; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException closed) {
                    // 对端已关
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException ignored) {
                        // 已关
                    }
                }
            }
        }, "backend-pipe");
        thread.setDaemon(true);
        thread.start();
    }
}
