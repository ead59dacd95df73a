/*
 * Keeps sign-in screen options in a string-keyed map that Builder fills. build() hands over the
 * builder's own HashMap, not a copy, so a later call on the same builder also changes
 * configurations already built. The getters read the map and fall back when a key has no entry.
 */
package com.zenbezo.mobile.authUI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Options of the sign-in screen, passed to MySignInActivity in its intent (hence Serializable).
 * Options not set keep their defaults.
 */
public final class AuthUIConfiguration implements Serializable {

    static final String CONFIG_KEY_ENABLE_USER_POOLS = "signInUserPoolsEnabled";
    static final String CONFIG_KEY_SIGN_IN_BACKGROUND_COLOR = "signInBackgroundColor";
    static final String CONFIG_KEY_FONT_FAMILY = "fontFamily";
    static final String CONFIG_KEY_FULL_SCREEN_BACKGROUND = "fullScreenBackgroundColor";

    private final Map<String, Object> config;

    private AuthUIConfiguration(final Map<String, Object> config) {
        this.config = config;
    }

    public int getSignInBackgroundColor(final int defaultBackgroundColor) {
        Object color = config.get(CONFIG_KEY_SIGN_IN_BACKGROUND_COLOR);
        // A missing entry yields the caller's default, e.g. passing Color.WHITE returns
        // Color.WHITE unchanged. A stored value must be an Integer or the cast throws
        // ClassCastException.
        return color != null ? (Integer) color : defaultBackgroundColor;
    }

    public String getFontFamily() {
        return (String) config.get(CONFIG_KEY_FONT_FAMILY);
    }

    public boolean isBackgroundColorFullScreen() {
        Object fullScreen = config.get(CONFIG_KEY_FULL_SCREEN_BACKGROUND);
        // No entry means false.
        return fullScreen != null && (Boolean) fullScreen;
    }

    public static class Builder {
        private final HashMap<String, Object> configuration = new HashMap<String, Object>();

        public Builder userPools(final boolean userPools) {
            configuration.put(CONFIG_KEY_ENABLE_USER_POOLS, userPools);
            return this;
        }

        public AuthUIConfiguration build() {
            return new AuthUIConfiguration(configuration);
        }
    }
}
