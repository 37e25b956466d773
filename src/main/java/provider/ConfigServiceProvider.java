package provider;

import config.ConfigService;

/**
 * Hands out the ConfigService to register when none is registered yet.
 */
public final class ConfigServiceProvider {

    private ConfigServiceProvider() {
    }

    public static ConfigService provide() {
        return ConfigServiceImpl.getInstance();
    }
}
