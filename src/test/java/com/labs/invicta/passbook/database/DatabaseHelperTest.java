/*
 * Checks the database helper against real SQLite under Robolectric. A first open must create both
 * tables and seed three active wallets at zero. Files hand-built with the version 1 and version 2
 * trans schemas must be upgraded in place when opened. The old schemas are written with raw SQL at
 * the helper's own path, so the helper finds an existing file and upgrades it instead of creating
 * one.
 */
package com.labs.invicta.passbook.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Flattens the wallet table, in _id order, into name amount active; entries so a whole table
     * is compared in one assert.
     */
    private static String wallets(SQLiteDatabase db) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT name, amount, active FROM wallet ORDER BY _id", null)) {
            while (c.moveToNext())
                names.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getInt(2)).append(';');
        }
        return names.toString();
    }

    @Test
    public void firstOpenCreatesBothTablesWithThreeWallets() {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        assertEquals("Your Total 0 1;Bank 0 1;Cash 0 1;", wallets(db));
        try (Cursor c = db.rawQuery("SELECT * FROM trans", null)) {
            assertEquals(0, c.getCount());
            // Eight columns is the full current trans schema, while the table itself starts empty.
            assertEquals(8, c.getColumnCount());
        }
    }

    @Test
    public void upgradeFromVersion1AddsWalletsAndColumns() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DB_NAME), null);
        old.execSQL("CREATE TABLE trans (_id INTEGER PRIMARY KEY AUTOINCREMENT, amount TEXT NOT NULL, about TEXT, "
                + "time TEXT NOT NULL, category INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 0)");
        old.execSQL("INSERT INTO trans (amount, about, time, category, type) VALUES ('25', '', 'then', 1, 1)");
        // The stored version, lower than the helper's VERSION, is what sends the open down the
        // upgrade path; the file is closed so the helper opens it afresh.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        assertEquals(DatabaseHelper.VERSION, db.getVersion());
        // The upgrade seeds the same three wallets a fresh install gets.
        assertEquals("Your Total 0 1;Bank 0 1;Cash 0 1;", wallets(db));
        try (Cursor c = db.rawQuery("SELECT amount, category, category1, transhow FROM trans", null)) {
            c.moveToFirst();
            // The old row keeps its amount and category and gains category1 as -1 and transhow as
            // EMPTY.
            assertEquals("25 1 -1 EMPTY", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3));
        }
    }

    @Test
    public void upgradeFromVersion2AddsTheTranshowColumn() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DB_NAME), null);
        old.execSQL("CREATE TABLE trans (_id INTEGER PRIMARY KEY AUTOINCREMENT, amount TEXT NOT NULL, about TEXT, "
                + "time TEXT NOT NULL, category INTEGER NOT NULL DEFAULT 0, category1 INTEGER NOT NULL DEFAULT -1, "
                + "type INTEGER NOT NULL DEFAULT 0)");
        old.execSQL("INSERT INTO trans (amount, about, time, category, category1, type) VALUES ('25', '', 'then', 0, 1, 2)");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT amount, category1, transhow FROM trans", null)) {
            c.moveToFirst();
            // Here category1 already existed, so its value 1 survives and only transhow is added,
            // with EMPTY.
            assertEquals("25 1 EMPTY", c.getString(0) + " " + c.getInt(1) + " " + c.getString(2));
        }
    }
}
