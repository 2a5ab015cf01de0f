package com.path.stubs.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the API stand-in, read the way the app's MyHttpRequest writes it: GET and DELETE
 * params in the query, V3/V4 POST and PUT params as one JSON string in the multipart part "post"
 * (file parts beside it), other versions form-encoded, signed requests as a form body "post=JSON".
 */
final class ApiRequest {
    private static final ObjectMapper JSON = new ObjectMapper();

    final String method;
    final String version;
    final String path;
    final Map<String, Object> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    private ApiRequest(String method, String version, String path) {
        this.method = method;
        this.version = version;
        this.path = path;
    }

    /**
     * Splits "/3/moment/feed" into version "3" and path "moment/feed", and "/1/app/info.json" into
     * "1" and "app/info"; "/internal/3/x" keeps the version "internal/3". Null when the URI has no
     * version segment.
     */
    static ApiRequest read(HttpExchange exchange) throws IOException {
        String uriPath = exchange.getRequestURI().getPath();
        String rest = uriPath.startsWith("/") ? uriPath.substring(1) : uriPath;
        String version;
        if (rest.startsWith("internal/")) {
            int slash = rest.indexOf('/', "internal/".length());
            if (slash < 0) {
                return null;
            }
            version = rest.substring(0, slash);
            rest = rest.substring(slash + 1);
        } else {
            int slash = rest.indexOf('/');
            if (slash < 0) {
                return null;
            }
            version = rest.substring(0, slash);
            rest = rest.substring(slash + 1);
        }
        if (rest.endsWith(".json")) {
            rest = rest.substring(0, rest.length() - ".json".length());
        }
        ApiRequest request = new ApiRequest(exchange.getRequestMethod(), version, rest);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.params.putAll(decodeForm(query));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && contentType != null) {
            if (contentType.startsWith("multipart/form-data")) {
                request.readMultipart(body, boundaryOf(contentType));
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                Map<String, Object> form = decodeForm(new String(body, StandardCharsets.UTF_8));
                Object post = form.remove("post");
                request.params.putAll(form);
                if (post instanceof String && !((String) post).isEmpty()) {
                    request.putJson((String) post);
                }
            }
        }
        return request;
    }

    String string(String name) {
        Object value = params.get(name);
        return value == null ? null : String.valueOf(value);
    }

    int integer(String name, int defaultValue) {
        Object value = params.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A list param as strings: a JSON array, or one comma-separated string ("a,b").
     */
    List<String> strings(String name) {
        Object value = params.get(name);
        List<String> out = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                out.add(String.valueOf(o));
            }
        } else if (value != null && !value.toString().isEmpty()) {
            for (String s : value.toString().split(",")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> map(String name) {
        Object value = params.get(name);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    private void putJson(String json) throws IOException {
        params.putAll(JSON.readValue(json, Map.class));
    }

    private void readMultipart(byte[] body, String boundary) throws IOException {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") == null && "post".equals(name)) {
                    putJson(new String(data, StandardCharsets.UTF_8));
                } else if (headerValue(headers, "filename") == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    files.put(name, data);
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf(" " + marker);
        if (i < 0) {
            i = headers.indexOf(";" + marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + 1 + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, Object> decodeForm(String form) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
