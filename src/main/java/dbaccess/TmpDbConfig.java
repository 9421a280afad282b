/*
 * Holds one non-final static string, an HTTP location of a database file, which any code may
 * reassign.
 */
package dbaccess;

public abstract class TmpDbConfig {
    public static String tmpDbUrl = "http://192.168.10.1:8082/tmp/data/.data/sqlite/sunxi.db";
}
