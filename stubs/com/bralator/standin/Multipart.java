/*
 * Part of the API stand-in (see ApiStandIn): reads a multipart/form-data body into the call's
 * fields and files. Text parts are UTF-8; a JSON text part (numbers, booleans) loses its quotes.
 */
package com.bralator.standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits the body at each boundary marker taken from the content type and reads a part's headers
 * up to the blank line. A part with a filename goes into call.files as bytes, and any other named
 * part goes into call.params as UTF-8 text.
 */
final class Multipart {

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, ApiStandIn.Call call) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headerStart = start + marker.length + 2;
            int next = indexOf(body, marker, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    call.files.put(name, content);
                } else {
                    String text = new String(content, StandardCharsets.UTF_8);
                    if (headers.toLowerCase().contains("application/json") && text.startsWith("\"") && text.endsWith("\"")) {
                        text = text.substring(1, text.length() - 1);
                    }
                    call.params.put(name, text);
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        String token = " " + key + "=\"";
        int at = headers.indexOf(token);
        if (at < 0) {
            token = ";" + key + "=\"";
            at = headers.indexOf(token);
        }
        if (at < 0) {
            return null;
        }
        int from = at + token.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
