/*
 * Carries a request's URL and headers to HttpRequest.request; build returns the Builder's own
 * instance, so later Builder calls still change it.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

public class HttpOption {
    private String url;
    private Map<String, Object> headers = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public static class Builder {
        private final HttpOption option = new HttpOption();

        public Builder setUrl(String url) {
            option.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            // Replaces the default empty map; a null map makes HttpRequest fail with code -1.
            option.headers = headers;
            return this;
        }

        public HttpOption build() {
            return option;
        }
    }
}
