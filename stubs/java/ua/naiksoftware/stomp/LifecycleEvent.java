// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp), which no registry serves:
// a change of the state of the WebSocket under a STOMP client.
package ua.naiksoftware.stomp;

public class LifecycleEvent {

    public enum Type {
        OPENED, ERROR, CLOSED
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type) {
        this(type, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    /** What went wrong, for an ERROR event; null otherwise. */
    public Exception getException() {
        return exception;
    }
}
