/*
 * Creates and migrates the SQLite file behind the content provider. It holds a transaction table
 * and a wallet table, and seeds three wallet rows. The SQL text is built once in instance fields
 * when the helper is constructed. onCreate runs it for a fresh file, and onUpgrade replays only
 * what an older stored version lacks. The version passed to the superclass decides which of the
 * two runs.
 */
package com.labs.invicta.passbook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; onUpgrade has
     * steps only for stored versions 1 and 2.
     */
    public static final int VERSION = 3;

    public static final String DB_NAME = "transactions.db";

    public static final String TABLE_TRANS = "trans";

    public static final String TABLE_WALLET = "wallet";

    private String createTransTable = "CREATE TABLE " + TABLE_TRANS + " ("
            + TransColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + TransColumns.AMOUNT + " TEXT NOT NULL, "
            + TransColumns.ABOUT + " TEXT, "
            + TransColumns.TIME + " TEXT NOT NULL, "
            + TransColumns.CATEGORY + " INTEGER NOT NULL DEFAULT 0, "
            + TransColumns.CATEGORY1 + " INTEGER NOT NULL DEFAULT 0, "
            + TransColumns.TRANSHOW + " TEXT NOT NULL DEFAULT 'EMPTY', "
            + TransColumns.TYPE + " INTEGER NOT NULL DEFAULT 0);";

    private String createWalletTable = "CREATE TABLE " + TABLE_WALLET + " ("
            + WalletColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + WalletColumns.WALLET_NAME + " TEXT NOT NULL, "
            + WalletColumns.TIME + " TEXT NOT NULL, "
            + WalletColumns.AMOUNT + " TEXT NOT NULL DEFAULT '0', "
            + WalletColumns.ACTIVE + " INTEGER NOT NULL DEFAULT 1);";

    /**
     * Used only when upgrading from version 1, so rows already present then get category1 -1,
     * while rows inserted into a freshly created table default to 0.
     */
    private String alterTransAddCategory1 = "ALTER TABLE " + TABLE_TRANS + " ADD COLUMN "
            + TransColumns.CATEGORY1 + " INTEGER NOT NULL DEFAULT -1;" ;

    private String alterTransAddTranshow = "ALTER TABLE " + TABLE_TRANS + " ADD COLUMN "
            + TransColumns.TRANSHOW + " TEXT NOT NULL DEFAULT 'EMPTY';" ;

    /**
     * The total wallet stores the literal 'Default' in place of a timestamp; its amount and active
     * columns fall back to their defaults '0' and 1.
     */
    private String insertTotalWallet = "INSERT INTO " + TABLE_WALLET + "(" + WalletColumns.WALLET_NAME
            + ", " + WalletColumns.TIME +") VALUES ('Your Total', 'Default');";

    /**
     * currentTimestamp() runs while the helper object is constructed, so the seeded time is when
     * this object was built, not when onCreate ran.
     */
    private String insertBankWallet = "INSERT INTO " + TABLE_WALLET + "(" + WalletColumns.WALLET_NAME
            + ", " + WalletColumns.TIME +") VALUES ('Bank', '"+ currentTimestamp() +"');";

    private String insertCashWallet = "INSERT INTO " + TABLE_WALLET + "(" + WalletColumns.WALLET_NAME
            + ", " + WalletColumns.TIME +") VALUES ('Cash', '"+ currentTimestamp() +"');";

    /**
     * Formats the clock in 12-hour form and appends " am" or " pm" from Calendar.AM_PM plus a
     * newline, so 15:05 becomes a string ending in "03:05 pm" followed by a newline.
     */
    private String currentTimestamp(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, yyyy, hh:mm");
        String seperator = " am\n";
        if(c.get(Calendar.AM_PM) != 0){
            seperator = " pm\n";
        }
        return df.format(c.getTime()) + seperator;
    }


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTransTable);
        db.execSQL(createWalletTable);
        // Seeded in this order into an empty table, the three wallets get ids 1, 2 and 3.
        db.execSQL(insertTotalWallet);
        db.execSQL(insertBankWallet);
        db.execSQL(insertCashWallet);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version's steps fall through to the next, so version 1 also gets version 2's.
        switch (oldVersion){
            case 1:
                    db.execSQL(createWalletTable);
                    db.execSQL(alterTransAddCategory1);
                    db.execSQL(insertTotalWallet);
                    db.execSQL(insertBankWallet);
                    db.execSQL(insertCashWallet);
            case 2:
                    db.execSQL(alterTransAddTranshow);
                break;
        }


    }
}
