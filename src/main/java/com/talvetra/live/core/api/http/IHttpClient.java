package com.talvetra.live.core.api.http;

import java.util.Map;

/**
 * Posts form parameters, at once or in the background, and gives back the status and body.
 */
public interface IHttpClient {

    Response send(String url, Map<String, String> headers, Map<String, String> params);

    void send(String url, Map<String, String> headers, Map<String, String> params, RequestCallback callback);

    void cancel();

    interface RequestCallback {
        void onResponse(Response response);

        void onFailure();
    }

    /**
     * The status code (-1 for a transport failure), the status message and the body, which is
     * null or "" when there is none.
     */
    class Response {

        private final int code;
        private final String message;
        private final String data;

        public Response(int code, String message, String data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getData() {
            return data;
        }

        /**
         * Whether the server answered with a 2xx status.
         */
        public boolean isSuccess() {
            return code >= 200 && code < 300;
        }
    }
}
