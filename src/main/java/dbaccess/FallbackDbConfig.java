/*
 * Holds one non-final static string, an HTTP location of a database file, which any code may
 * reassign.
 */
package dbaccess;

public abstract class FallbackDbConfig {
    public static String fallbackDbUrl ="http://192.168.100.1:80/data/sunxi.db";
}
