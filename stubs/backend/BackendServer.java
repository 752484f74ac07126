// Backend stand-in: a small HTTP server for the app. It routes by the request URI's path whatever
// the host (the app reaches it as an HTTP proxy, and as an HTTPS one through Tls: the API answers
// only there), answers in the app's envelope
// {"ningchaoError":{"errorCode","errorInfo"},"data"} and serves pictures by path.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    private static HttpServer server;

    // 每个业务区在自己的类里登记路径
    static {
        CoreApi.register(ROUTES);
        AccountApi.register(ROUTES);
        ApartmentsApi.register(ROUTES);
        ContractsApi.register(ROUTES);
        BillsApi.register(ROUTES);
        ServicesApi.register(ROUTES);
        CommunityApi.register(ROUTES);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts the server on the loopback address (0 = a free port) once; returns the bound port. */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            };
            server.createContext("/", handler);
            try {
                Tls.start(handler);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // 电子合同服务的替身在 /sdk/ 下
            econtract.EContract.register(server);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** The port of the HTTPS side's tunnel (the app's HTTPS proxy). */
    public static int tunnelPort() {
        return Tls.tunnelPort;
    }

    /** The key store of the HTTPS side's certificate, which the app is to trust. */
    public static String trustStore() {
        return Tls.keyStore.getPath();
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = ex instanceof HttpsExchange ? ROUTES.get(path) : null; // 接口只走 HTTPS
        if (route == null) {
            servePicture(ex, path);
            return;
        }
        Exchange ctx = new Exchange(ex);
        JsonObject envelope;
        try {
            synchronized (Store.class) {
                envelope = envelope("0", "成功", route.handle(ctx.form, ctx));
            }
        } catch (ApiError e) {
            envelope = envelope(e.errorCode, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(Charset.forName("UTF-8")));
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(envelope).getBytes(Charset.forName("UTF-8")));
    }

    private static JsonObject envelope(String errorCode, String errorInfo, Object data) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", errorCode);
        error.addProperty("errorInfo", errorInfo);
        JsonObject envelope = new JsonObject();
        envelope.add("ningchaoError", error);
        if (data == null) {
            envelope.addProperty("data", "");
        } else if (data instanceof JsonElement) {
            envelope.add("data", (JsonElement) data);
        } else {
            envelope.add("data", new JsonPrimitive(data.toString()));
        }
        return envelope;
    }

    // 图片：上传的文件，种子数据的图片（pictures/ 下），其余路径给占位图
    private static void servePicture(HttpExchange ex, String path) throws IOException {
        Exchange.readAll(ex.getRequestBody());
        String lower = path.toLowerCase();
        if (!"GET".equals(ex.getRequestMethod()) || !(lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] picture;
        synchronized (Store.class) {
            picture = Store.get().files.get(path);
        }
        if (picture == null) {
            try {
                picture = Store.read("backend/pictures" + path);
            } catch (IllegalStateException notSeeded) {
                picture = Store.read("backend/placeholder.png");
            }
        }
        send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", picture);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
