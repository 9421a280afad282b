/*
 * Persists each Device as a Java-serialized blob in one SQLite table, with its devUuid in a side
 * column. save() inserts or replaces a row, findAll() rebuilds the devices in id order and takes
 * each id from its row, and delete()/deleteAll() drop rows. save, findAll, delete and deleteAll
 * synchronize on the DAO instance, so only one thread at a time runs them.
 */
package com.dalterex.app.core.modules.camera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalterex.app.core.modules.camera.model.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The saved cameras, one row per Device (its serialized form), keyed by id. */
public class DeviceDao extends SQLiteOpenHelper {
    private static final String TABLE = "device";

    public DeviceDao(Context context) {
        super(context, "devices.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // findAll reads back only id and data, so the device is rebuilt entirely from its blob.
        db.execSQL("CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts a new device (setting its id) or updates the stored one. */
    public synchronized void save(Device device) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", device.devUuid);
        values.put("data", toBytes(device));
        if (device.id == null || device.id <= 0) {
            // The first blob was built before the id existed, so it is rewritten to carry the id:
            // an insert that returns 5 stores a Device whose id is 5. A failed insert returns -1,
            // which the next save again treats as new.
            device.id = db.insert(TABLE, null, values);
            values.put("data", toBytes(device));
            db.update(TABLE, values, "id = ?", new String[]{String.valueOf(device.id)});
        } else {
            values.put("id", device.id);
            // With CONFLICT_REPLACE, a row that was deleted in the meantime is recreated under the
            // same id.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public synchronized List<Device> findAll() {
        List<Device> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "data"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // A row that cannot be deserialized is skipped rather than failing the whole list.
                Device d = fromBytes(c.getBlob(1));
                if (d != null) {
                    d.id = c.getLong(0);
                    list.add(d);
                }
            }
        }
        return list;
    }

    public synchronized void delete(Device device) {
        // A device that was never saved (null id) deletes nothing.
        if (device.id != null) {
            getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(device.id)});
        }
    }

    public synchronized void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private static byte[] toBytes(Device device) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(device);
        } catch (IOException e) {
            // This is thrown from save() before any write, because the blob is built first.
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static Device fromBytes(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (Device) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
