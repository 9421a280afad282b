package config;

/**
 * The app's loaded configuration, when there is one. A screen that is handed one lets the
 * configuration's own page host load web content (see StoreWebTabFragment).
 */
public class ConfigHolder {
}
