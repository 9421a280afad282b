package region;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language and region the app shows: switching the app's locale, and telling which Chinese
 * script or region the current locale stands for.
 */
public final class RegionHelper {
    private RegionHelper() {
    }

    /** Makes locale the app's default and applies it to the context's resources. */
    public static void setLocale(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
    }

    /** Applies locale to the activity's resources, starting from the configuration given. */
    public static void updateConfiguration(Activity activity, Configuration configuration, Locale locale) {
        if (locale == null) {
            return;
        }
        Configuration config = new Configuration(configuration);
        config.setLocale(locale);
        Resources res = activity.getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static void apply(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Chinese written in simplified characters (mainland China, Singapore, or script Hans). */
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String script = locale.getScript();
        if (!script.isEmpty()) {
            return "Hans".equals(script);
        }
        String country = locale.getCountry();
        return country.isEmpty() || "CN".equals(country) || "SG".equals(country);
    }

    /** Chinese written in traditional characters (Taiwan, Hong Kong, Macao, or script Hant). */
    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String script = locale.getScript();
        if (!script.isEmpty()) {
            return "Hant".equals(script);
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    /** The phone's region is mainland China. */
    public static boolean isMainland() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

}
