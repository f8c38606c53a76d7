package com.seltanor.protocol.messages;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The sync server's answer, read from JSON text: {"status": ..., "requestId": ...}.
 */
public final class ServerResponse {
    public enum Status { YouHaveAMatch, YouDontHaveAMatch, YouHaveAMatch_CallPartnerSync, ThrottleLibraryCall, Neh }

    private final Status status;
    private final String requestId;

    private ServerResponse(Status status, String requestId) {
        this.status = status;
        this.requestId = requestId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Status getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns null when the stream does not hold a response with a known status.
     */
    public static ServerResponse parse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        try {
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return new ServerResponse(Status.valueOf(json.getString("status")), json.optString("requestId", null));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public static final class Builder {
        private Status status;

        public Builder setStatus(Status status) {
            this.status = status;
            return this;
        }

        public ServerResponse build() {
            return new ServerResponse(status, null);
        }
    }
}
