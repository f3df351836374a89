/*
 * Part of the stand-in for the app's backend (not available): a request as its calls read it, and an answer.
 */
package com.lorraria.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request: query and form parameters, headers, and the base URL the client used. */
class Req {
    final HttpExchange ex;
    final String base;
    final Map<String, String> params = new HashMap<>();
    private byte[] body;

    Req(HttpExchange ex, String base) throws IOException {
        this.ex = ex;
        this.base = base;
        body = ex.getRequestBody().readAllBytes();
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
        }
    }

    /** The parameter, "" when absent. */
    String param(String name) {
        return params.getOrDefault(name, "");
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    List<Multipart.Part> parts() {
        return Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type"));
    }

    /** An answer; thrown to refuse a request. */
    static class Answer extends RuntimeException {
        final int code;
        final Object data;

        Answer(int code, String msg, Object data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }
}
