// Stands in for the passenger backend's STOMP broker: plain STOMP 1.2 text frames over WebSocket
// (CONNECT/STOMP, SUBSCRIBE, UNSUBSCRIBE, DISCONNECT; MESSAGE to subscribers), used for the
// driver's live position on /driver/<driver phone>.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class StompServer extends WebSocketServer {

    /** Per connection: subscription id -> destination. */
    private final Map<WebSocket, Map<String, String>> subscriptions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    private int nextMessage;

    StompServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
            throw new IllegalStateException("STOMP server did not start on " + getPort(), failure);
        }
    }

    /** Sends body to every subscriber of destination; answers how many got it. */
    synchronized int send(String destination, String body) {
        int n = 0;
        for (Map.Entry<WebSocket, Map<String, String>> c : subscriptions.entrySet()) {
            for (Map.Entry<String, String> s : c.getValue().entrySet()) {
                if (s.getValue().equals(destination) && c.getKey().isOpen()) {
                    c.getKey().send("MESSAGE\ndestination:" + destination + "\nsubscription:" + s.getKey()
                            + "\nmessage-id:" + (++nextMessage) + "\ncontent-type:application/json;charset=UTF-8\n\n" + body + "\0");
                    n++;
                }
            }
        }
        return n;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, new ConcurrentHashMap<String, String>());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        for (String frame : text.split("\0")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (frame.isEmpty()) {
                continue; // heart-beat
            }
            String[] lines = frame.split("\r?\n");
            Map<String, String> headers = new ConcurrentHashMap<>();
            for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
                int c = lines[i].indexOf(':');
                if (c > 0 && !headers.containsKey(lines[i].substring(0, c))) {
                    headers.put(lines[i].substring(0, c), lines[i].substring(c + 1));
                }
            }
            Map<String, String> subs = subscriptions.get(conn);
            switch (lines[0]) {
                case "CONNECT":
                case "STOMP":
                    conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\nserver:lcyc-stand-in\n\n\0");
                    break;
                case "SUBSCRIBE":
                    if (subs != null && headers.containsKey("destination")) {
                        // A SUBSCRIBE without an id header is kept here under its destination,
                        // whereas STOMP 1.2 requires the id header on every SUBSCRIBE.
                        subs.put(headers.containsKey("id") ? headers.get("id") : headers.get("destination"), headers.get("destination"));
                    }
                    break;
                case "UNSUBSCRIBE":
                    if (subs != null && headers.containsKey("id")) {
                        subs.remove(headers.get("id"));
                    }
                    break;
                case "DISCONNECT":
                    if (headers.containsKey("receipt")) {
                        conn.send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\0");
                    }
                    conn.close();
                    break;
                default:
                    // Any other frame, SEND included, gets an ERROR here and the connection stays
                    // open, whereas STOMP 1.2 accepts SEND and has the server close the connection
                    // after an ERROR frame.
                    conn.send("ERROR\nmessage:unsupported frame " + lines[0] + "\n\n\0");
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
