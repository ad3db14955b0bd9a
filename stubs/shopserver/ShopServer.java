/*
 * 商城服务端替身. Stands in for the shop's server, which the app reaches on several hosts
 * (www.shop.example, shop.example, www.mall.example, www.vendor.example, ...): an HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) holding the shop's state in memory (ShopState, seeded from
 * shop-data.json) and answering each path with a reply computed from the request and that state.
 * The app rewrites scheme, host and port to System property "obtera.server" and keeps path and
 * query, so routes go by path only.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * 商城服务端: 按路径分派到各业务的路由类. 每个路由类有 static void register(ShopServer s),
 * 在里面调用 s.route("/app/…/x.jhtml", req -> …); 新的路由类在 registerAll 里加一行.
 * 匹配: 先精确匹配路径, 再取请求路径以之结尾的最长已登记路径; 都没有时回 404 和错误消息.
 */
public final class ShopServer {

    /** 应用读取的服务器地址属性(见 OkHttpClientManager). */
    public static final String SERVER_PROPERTY = "obtera.server";

    private static ShopServer shared;

    private final ShopState state;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private ShopServer(ShopState state) {
        this.state = state;
        registerAll(this);
    }

    /** 各业务的路由. */
    private static void registerAll(ShopServer s) {
        AccountRoutes.register(s);
        StartRoutes.register(s);
        PasswordRoutes.register(s);
        ProfileRoutes.register(s);
        WebRoutes.register(s);
        AddressRoutes.register(s);
        CouponRoutes.register(s);
        CartRoutes.register(s);
        OrderRoutes.register(s);
        OrderListRoutes.register(s);
        AfterSalesRoutes.register(s);
        DistributionRoutes.register(s);
        MessageRoutes.register(s);
        LiveRoutes.register(s);
        WalletRoutes.register(s);
        GroupBuyRoutes.register(s);
    }

    /** 用默认数据文件的新状态, 在空闲端口上启动一个服务端. */
    public static ShopServer start() {
        return start(ShopState.load());
    }

    /** 用给定状态在空闲端口上启动一个服务端. */
    public static ShopServer start(ShopState state) {
        ShopServer s = new ShopServer(state);
        s.listen();
        return s;
    }

    /**
     * 启动(或沿用)进程内共用的服务端, 并把系统属性 obtera.server 设为它的地址.
     */
    public static synchronized ShopServer startForApp() {
        if (shared == null) {
            shared = start();
        }
        System.setProperty(SERVER_PROPERTY, shared.baseUrl());
        return shared;
    }

    /** 登记一个路径的处理; 同一路径登记两次是错误. */
    public void route(String path, Route route) {
        if (routes.putIfAbsent(path, route) != null) {
            throw new IllegalStateException("路径已登记: " + path);
        }
    }

    /**
     * 数据里的图片地址(rows 的这些字段)按路径给出一张纯色 PNG, 应用分享时会下载它; 每个路径一种颜色,
     * 同一路径只登记一次.
     */
    public void pictures(List<JsonObject> rows, String... fields) {
        for (JsonObject row : rows) {
            for (String field : fields) {
                JsonElement url = row.get(field);
                String path = url == null || url.isJsonNull() ? "" : URI.create(url.getAsString()).getRawPath();
                if (path == null || path.isEmpty() || routes.containsKey(path)) {
                    continue;
                }
                final byte[] picture = png(path.hashCode());
                route(path, req -> Reply.bytes("image/png", picture));
            }
        }
    }

    /** 64x64 的纯色 PNG */
    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** 形如 http://127.0.0.1:端口 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public ShopState state() {
        return state;
    }

    /** 停止服务; 若是共用实例, 同时清掉 obtera.server. */
    public void stop() {
        String base = baseUrl();
        server.stop(0);
        executor.shutdownNow();
        synchronized (ShopServer.class) {
            if (shared == this) {
                shared = null;
                if (base.equals(System.getProperty(SERVER_PROPERTY))) {
                    System.clearProperty(SERVER_PROPERTY);
                }
            }
        }
    }

    private void listen() {
        final AtomicReference<Exception> failure = new AtomicReference<>();
        // HttpServer 的分派线程随启动它的线程是否守护而定: 从守护线程启动, 服务不会拦住进程退出.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    executor = Executors.newFixedThreadPool(4, r -> {
                        Thread t = new Thread(r, "shop-server");
                        t.setDaemon(true);
                        return t;
                    });
                    server.setExecutor(executor);
                    server.createContext("/", ShopServer.this::dispatch);
                    server.start();
                } catch (IOException e) {
                    failure.set(e);
                }
            }
        }, "shop-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failure.get() != null || server == null) {
            throw new IllegalStateException("商城服务端启动失败", failure.get());
        }
    }

    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (path.endsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(state, exchange);
            Route route = find(req.path());
            if (route == null) {
                reply = Reply.notFound(req.path());
            } else {
                synchronized (state) {
                    reply = route.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.withStatus(500, Reply.error("服务器内部错误: " + e));
        }
        try {
            reply.send(exchange);
        } finally {
            exchange.close();
        }
    }
}
