/* Plain stand-in for the campaign server: answers login/ and score/ over HTTP on this machine with "00000" and
 * keeps the query of every request it received. Point app.game2.GameActivity at it with
 * -Dcampaign.server=http://127.0.0.1:<port>/ */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CampaignServer {
    /** Query strings of the login/ requests, oldest first. */
    public static final List<String> logins = new CopyOnWriteArrayList<String>();
    /** Query strings of the score/ uploads, oldest first, e.g. "uid=null&game_content_id=86021&score=12&stage=3&play_time=0". */
    public static final List<String> scores = new CopyOnWriteArrayList<String>();

    private static HttpServer server;

    /** Starts serving on 127.0.0.1:port (0 picks a free port) and returns the address to give as campaign.server. */
    public static synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                int status = 200;
                if (path.endsWith("/login/")) {
                    logins.add(query == null ? "" : query);
                } else if (path.endsWith("/score/")) {
                    scores.add(query == null ? "" : query);
                } else {
                    status = 404;
                }
                byte[] body = (status == 200 ? "00000" : "not found").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the server until the process is ended; the port is the first argument (default 0, a free port). */
    public static void main(String[] args) throws IOException {
        String address = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("campaign.server=" + address);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                System.out.println("login requests: " + logins);
                System.out.println("score uploads: " + scores);
            }
        });
    }
}
