package com.seltanor.protocol.messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A request to the sync server, sent as UTF-8 JSON text; fields never set are left out.
 */
public final class SyncRequest {
    public enum Type { DoYouKnowMe, TransactionValidationOK, TransactionValidationFailed }

    public enum Flag { Normal, CookieRegistered, AvoidingThrottler }

    private final JSONObject json;

    private SyncRequest(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final class Builder {
        private final JSONObject json = new JSONObject();
        private final JSONArray flags = new JSONArray();
        private final JSONArray cookies = new JSONArray();
        private final JSONArray syncCalls = new JSONArray();

        public Builder setUser(User user) {
            return put("user", user.getId());
        }

        public Builder setIdentity(ClientIdentity identity) {
            put("packageName", identity.packageName);
            return put("androidId", identity.androidId);
        }

        public Builder setPackage(AppPackage package_) {
            put("sdk", package_.name);
            return put("sdkVersion", package_.version);
        }

        public Builder setType(Type type) {
            return put("type", type.name());
        }

        public Builder addFlag(Flag flag) {
            flags.put(flag.name());
            return this;
        }

        public Builder setEventId(String eventId) {
            return put("eventId", eventId);
        }

        public Builder setDeviceInfoFirst(String value) {
            return put("deviceInfoFirst", value);
        }

        public Builder setDeviceInfoSecond(String value) {
            return put("deviceInfoSecond", value);
        }

        public Builder addAllCookies(List<String> values) {
            for (String value : values) {
                cookies.put(value);
            }
            return this;
        }

        public Builder setLastSync(long seconds) {
            return put("lastSync", seconds);
        }

        public Builder addAllSyncCalls(List<Long> values) {
            for (Long value : values) {
                syncCalls.put(value);
            }
            return this;
        }

        public SyncRequest build() {
            if (flags.length() > 0) {
                put("flags", flags);
            }
            if (cookies.length() > 0) {
                put("cookies", cookies);
            }
            if (syncCalls.length() > 0) {
                put("syncCalls", syncCalls);
            }
            return new SyncRequest(json);
        }

        private Builder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
