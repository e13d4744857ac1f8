/*
 * Creates and opens the SQLite database that DbHelper uses for remembered accounts, building its
 * single table the first time the database is opened.
 */
package cc.sylerel.openapi.framework.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String NAME = "dkm";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int VERSION = 1;
    public static final String TABLE_NAME = "dkm_user";

    public MySQLiteHelper(@Nullable Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an autoincrement key and uid carries no unique constraint, so only DbHelper.save's
        // lookup keeps one row per uid.
        String sql = "create table " + TABLE_NAME + " (" +
                "id integer primary key autoincrement," +
                "uid text," +
                "type text," +
                "username text," +
                "token text," +
                "password text," +
                "utime long," +
                "ctime long" +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
