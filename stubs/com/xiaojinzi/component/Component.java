// Stand-in for the xiaojinzi Component router (not served here): the router's configuration (the default scheme of the route keys).
package com.xiaojinzi.component;

public final class Component {
    private static final Config CONFIG = new Config("router");

    private Component() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static final class Config {
        private final String defaultScheme;

        Config(String defaultScheme) {
            this.defaultScheme = defaultScheme;
        }

        public String getDefaultScheme() {
            return defaultScheme;
        }
    }
}
