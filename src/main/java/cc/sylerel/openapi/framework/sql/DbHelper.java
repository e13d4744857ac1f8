/*
 * Stores and reads remembered login accounts in one SQLite table, matched by uid and ordered by
 * latest use. init must be called with a Context before any other method, since each method goes
 * through the helper it creates. Each method opens the database, runs one query or change, then
 * closes its cursor and the database before returning. save refreshes an existing row's token and
 * use time or inserts a new row, and the read methods sort by that use time, so the latest saved
 * account comes first.
 */
package cc.sylerel.openapi.framework.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {

    private static final DbHelper INSTANCE = new DbHelper();
    private MySQLiteHelper mySQLiteHelper;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    private DbHelper() {
    }

    public void init(Context context) {
        mySQLiteHelper = new MySQLiteHelper(context);
    }

    public void save(UserData user) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        // Looks for an existing row with this uid to choose between update and insert.
        Cursor cursor = db.query(MySQLiteHelper.TABLE_NAME, null, "uid = ?", new String[]{user.uid}, null, null, null);
        // One millisecond timestamp serves as utime on both paths and as ctime only on insert, so
        // ctime keeps the first save time.
        long utime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("token", user.token);
        values.put("utime", utime);

        // Existing account: only token and utime change; type, username and password keep their
        // stored values.
        if (cursor.moveToNext()) {
            db.update(MySQLiteHelper.TABLE_NAME, values, "uid = ?", new String[]{user.uid});
        } else {
            // New account: password is not written here, so it stays SQL null until resetPassword
            // sets it.
            values.put("type", user.type);
            values.put("uid", user.uid);
            values.put("username", user.username);
            values.put("ctime", utime);
            db.insert(MySQLiteHelper.TABLE_NAME, null, values);
        }
        cursor.close();
        db.close();
    }

    public List<UserData> getAllUser() {
        // Newest first by utime; resetPassword does not touch utime, so it does not move an
        // account up.
        String sql = "select * from " + MySQLiteHelper.TABLE_NAME + " order by utime desc";
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<UserData> list = new ArrayList<>();
        // An empty table gives an empty list, not null.
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            list.add(new UserData(uid, token, type, username, password));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns null when the table has no rows.
     */
    public UserData getFirst() {
        UserData data = null;
        String sql = "select * from " + MySQLiteHelper.TABLE_NAME + " order by utime desc limit 1";
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            data = new UserData(uid, token, type, username, password);
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Matches on uid only; the other fields of data are ignored, and a uid with no row changes
     * nothing.
     */
    public void removeUser(UserData data) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        db.delete(MySQLiteHelper.TABLE_NAME, "uid = ?", new String[]{data.uid});
        db.close();
    }

    public void resetPassword(String uid, String password) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The token is cleared together with setting the new password; a uid with no row updates
        // nothing.
        values.put("token", "");
        values.put("password", password);
        db.update(MySQLiteHelper.TABLE_NAME, values, "uid = ?", new String[]{uid});
        db.close();
    }
}
