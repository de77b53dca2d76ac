/*
 * Gives SQLite access to one fixed database file at schema version 1. onCreate and onUpgrade are
 * empty, so opening the file creates no table and changes none.
 */
package au.com.pelsaren.rondoapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database file. The locations table itself is made by
 * LocationsDataSource.create_table.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pelsaren.db";
    /**
     * Raising this makes SQLiteOpenHelper call the empty onUpgrade, which alters no tables.
     */
    private static final int DATABASE_VERSION = 1;

    public MySQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
