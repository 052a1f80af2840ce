// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp), which no registry serves:
// makes a STOMP client for a WebSocket URL.
package ua.naiksoftware.stomp;

import ua.naiksoftware.stomp.client.StompClient;

public final class Stomp {

    private Stomp() {
    }

    /**
     * A STOMP client for the given ws:// URL. The transport is always the Java-WebSocket client
     * (org.java_websocket.WebSocket), the only one the app names.
     */
    public static StompClient over(Class<?> webSocketClass, String uri) {
        return new StompClient(uri);
    }
}
