/* Stand-in for the Intercom SDK's user attributes (the SDK is not available here): the attributes by name. */
package io.intercom.android.sdk;

import java.util.Map;
import java.util.TreeMap;

public class UserAttributes {
    final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {
        private final Map<String, Object> attributes = new TreeMap<>();

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            attributes.put(key, value);
            return this;
        }

        public Builder withLanguageOverride(String language) {
            attributes.put("language_override", language);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new TreeMap<>(attributes));
        }
    }
}
