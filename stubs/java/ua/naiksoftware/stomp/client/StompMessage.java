// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp), which no registry serves:
// one STOMP 1.2 frame (command, headers, body), written to and read from WebSocket text.
package ua.naiksoftware.stomp.client;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StompMessage {

    private static final Charset UTF_8 = StandardCharsets.UTF_8;

    private final String command;
    private final Map<String, String> headers;
    private final String payload;

    StompMessage(String command, Map<String, String> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    /** The frame's body. */
    public String getPayload() {
        return payload;
    }

    String getCommand() {
        return command;
    }

    String findHeader(String name) {
        return headers.get(name);
    }

    /** The frame as STOMP text: command, headers, blank line, body, NUL. */
    String compile() {
        boolean escape = !"CONNECT".equals(command);
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            sb.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        sb.append('\n');
        if (payload != null) {
            sb.append(payload);
        }
        return sb.append('\0').toString();
    }

    /** Reads one frame from WebSocket text; null for a heart-beat (end-of-lines only). */
    static StompMessage parse(String data) {
        int pos = 0;
        while (pos < data.length() && (data.charAt(pos) == '\n' || data.charAt(pos) == '\r')) {
            pos++;
        }
        if (pos == data.length()) {
            return null;
        }
        int end = data.indexOf('\n', pos);
        String command = stripCr(data.substring(pos, end));
        boolean unescape = !"CONNECTED".equals(command);
        Map<String, String> headers = new LinkedHashMap<>();
        pos = end + 1;
        while (true) {
            end = data.indexOf('\n', pos);
            String line = stripCr(data.substring(pos, end));
            pos = end + 1;
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            String name = unescape ? unescape(line.substring(0, colon)) : line.substring(0, colon);
            String value = unescape ? unescape(line.substring(colon + 1)) : line.substring(colon + 1);
            // A repeated header keeps its first value.
            if (!headers.containsKey(name)) {
                headers.put(name, value);
            }
        }
        String rest = data.substring(pos);
        String body;
        String length = headers.get("content-length");
        if (length != null) {
            byte[] bytes = rest.getBytes(UTF_8);
            body = new String(bytes, 0, Math.min(Integer.parseInt(length.trim()), bytes.length), UTF_8);
        } else {
            int nul = rest.indexOf('\0');
            body = nul < 0 ? rest : rest.substring(0, nul);
        }
        return new StompMessage(command, headers, body);
    }

    private static String stripCr(String line) {
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
