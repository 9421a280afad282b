/*
 * Static helpers around SQLiteDatabase: open a database by file path without localized collators,
 * run a raw query with no bind arguments, then close the cursor and the database; query returns
 * null when given a null database.
 */
package dbaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseUtils {
    public static SQLiteDatabase open(String dbPath){
        return SQLiteDatabase.openDatabase(dbPath,null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
    public static Cursor query(SQLiteDatabase database, String query){
        if (null != database) {
            return database.rawQuery(query,null);
        }
        return null;
    }
    public static void closeCursor(Cursor cursor){
        cursor.close();
    }
    public static void closeDatabase(SQLiteDatabase database){
        database.close();
    }
}
