// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp), which no registry serves:
// a STOMP 1.2 client over the Java-WebSocket client, giving the socket's state and each topic's
// messages as RxJava 1 Observables. Everything is handed on on the main thread.
package ua.naiksoftware.stomp.client;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;
import ua.naiksoftware.stomp.LifecycleEvent;

public class StompClient {

    private final URI serverUri;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PublishSubject<LifecycleEvent> lifecycleSubject = PublishSubject.create();
    /** Topic subjects and destinations by subscription id. */
    private final Map<String, PublishSubject<StompMessage>> topicSubjects = new LinkedHashMap<>();
    private final Map<String, String> destinations = new LinkedHashMap<>();
    private WebSocketClient webSocket;
    /** True between the server's CONNECTED and the socket's close. */
    private boolean connected;
    private int nextSubscriptionId;

    public StompClient(String uri) {
        this.serverUri = URI.create(uri);
    }

    /** Opens the WebSocket and sends CONNECT; the topics asked for are subscribed once CONNECTED. */
    public void connect() {
        webSocket = new WebSocketClient(serverUri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                        Map<String, String> headers = new LinkedHashMap<>();
                        headers.put("accept-version", "1.2");
                        headers.put("host", serverUri.getHost());
                        headers.put("heart-beat", "0,0");
                        sendStomp(new StompMessage("CONNECT", headers, null));
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                // Frames reach handleFrame on the main thread in this stub, unlike the library,
                // which emits them on the socket's own thread and leaves callers to move them with
                // observeOn.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleFrame(StompMessage.parse(message));
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connected = false;
                        lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
                    }
                });
            }

            @Override
            public void onError(final Exception ex) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, ex));
                    }
                });
            }
        };
        webSocket.connect();
    }

    /** Sends DISCONNECT when connected and closes the WebSocket. */
    public void disconnect() {
        if (webSocket == null) {
            return;
        }
        if (connected) {
            sendStomp(new StompMessage("DISCONNECT", new LinkedHashMap<String, String>(), null));
        }
        connected = false;
        webSocket.close();
    }

    public Observable<LifecycleEvent> lifecycle() {
        return lifecycleSubject;
    }

    /** The MESSAGE frames of a destination; subscribes to it now if connected, else once connected. */
    public Observable<StompMessage> topic(String destination) {
        // This stub sends SUBSCRIBE at this call, gives each call its own id and never sends
        // UNSUBSCRIBE. The library instead subscribes only when the returned Observable gets an
        // observer, shares one subscription per destination, and unsubscribes when the last
        // observer leaves.
        String id = "sub-" + nextSubscriptionId++;
        PublishSubject<StompMessage> subject = PublishSubject.create();
        topicSubjects.put(id, subject);
        destinations.put(id, destination);
        if (connected) {
            subscribe(id);
        }
        return subject;
    }

    private void subscribe(String id) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", id);
        headers.put("destination", destinations.get(id));
        headers.put("ack", "auto");
        sendStomp(new StompMessage("SUBSCRIBE", headers, null));
    }

    private void sendStomp(StompMessage frame) {
        if (webSocket != null && webSocket.isOpen()) {
            webSocket.send(frame.compile());
        }
    }

    private void handleFrame(StompMessage frame) {
        if (frame == null) {
            return;
        }
        switch (frame.getCommand()) {
            case "CONNECTED":
                connected = true;
                for (String id : topicSubjects.keySet()) {
                    subscribe(id);
                }
                break;
            case "MESSAGE":
                String id = frame.findHeader("subscription");
                if (topicSubjects.containsKey(id)) {
                    topicSubjects.get(id).onNext(frame);
                } else {
                    for (Map.Entry<String, String> entry : destinations.entrySet()) {
                        if (entry.getValue().equals(frame.findHeader("destination"))) {
                            topicSubjects.get(entry.getKey()).onNext(frame);
                        }
                    }
                }
                break;
            case "ERROR":
                lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                        new Exception(frame.findHeader("message") + ": " + frame.getPayload())));
                break;
            default:
                break;
        }
    }
}
