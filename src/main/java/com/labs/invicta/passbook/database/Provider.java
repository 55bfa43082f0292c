/*
 * Exposes the transaction and wallet tables through a content provider that takes two URI forms
 * for each: the whole table, or one row by numeric id. A static UriMatcher turns each incoming URI
 * into a code. Every operation switches on that code to pick the table and, for single-row URIs,
 * to replace the caller's selection with an id match. All operations share one DatabaseHelper
 * created in onCreate. Each successful write notifies the content resolver for the same URI, which
 * reaches cursors that query registered with setNotificationUri. Unmatched URIs raise an exception
 * instead of yielding an empty result.
 */
package com.labs.invicta.passbook.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

public class Provider extends ContentProvider{

    /**
     * Starting from NO_MATCH, match returns -1 for any URI not registered below, and every switch
     * sends that to its default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String TAG = Provider.class.getSimpleName();
    /**
     * Created once in onCreate and shared by all operations; constructing the helper does not open
     * the file, which happens on the first getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper dbHelper;
    
    //Assigning codes for matching Uri
    //code for all entire datatable query
    private static final int TRANS_CODE = 100;
    //code for single row query
    private static final int TRANS_ONE = 101;
    //code for entire wallet datatable
    private static final int WALLET_CODE = 200;
    //code for singe row query
    private static final int WALLET_ONE = 201;

    static{
        uriMatcher.addURI(PassbookContract.authority,"trans",TRANS_CODE);
        // '#' matches only a numeric path segment, so trans/7 gives TRANS_ONE while trans/abc
        // gives no match.
        uriMatcher.addURI(PassbookContract.authority,"trans/#",TRANS_ONE);
        uriMatcher.addURI(PassbookContract.authority,"wallet",WALLET_CODE);
        uriMatcher.addURI(PassbookContract.authority,"wallet/#",WALLET_ONE);
    }

    @Override
    public boolean onCreate() {
        //Creating an object for the database
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int code = uriMatcher.match(uri);
        Cursor cursor;
        switch (code){
            case TRANS_CODE:
                cursor = db.query(DatabaseHelper.TABLE_TRANS, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case TRANS_ONE:
                // Any selection from the caller is discarded here; for trans/7 the query runs with
                // "_id=?" and the argument "7".
                selection = TransColumns._ID+"=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = db.query(DatabaseHelper.TABLE_TRANS, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case WALLET_CODE:
                cursor = db.query(DatabaseHelper.TABLE_WALLET, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case WALLET_ONE:
                selection = WalletColumns._ID+"=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = db.query(DatabaseHelper.TABLE_WALLET, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI "+uri);

        }
        //To notify cursor of possible changes to data
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Rejects a negative amount before touching the database. When the values carry no amount,
     * getAsInteger gives null and the check passes, leaving the NOT NULL column to fail the
     * insert.
     */
    private Uri insertTransaction(Uri uri, ContentValues values){
        //perform data validation and sanitation here
        //amount of transaction must not be negative

        Integer amount = values.getAsInteger(TransColumns.AMOUNT);

        if(amount != null && amount<0){
            throw new IllegalArgumentException("Transaction requires valid amount");
        }

        //now actual insertion take place
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insert reports a failure such as a NOT NULL violation by returning -1 rather than
        // throwing; that becomes a null URI for the caller. On success, id 12 yields the table URI
        // with /12 appended.
        long id = db.insert(DatabaseHelper.TABLE_TRANS, null, values);

        if(id == -1){
            Log.e(TAG,"Failed to insert row for "+uri);
            return null;
        }

        //Notify the change in data
        getContext().getContentResolver().notifyChange(uri,null);

        //Return the new URI with the ID appended at the end
        return ContentUris.withAppendedId(uri,id);
    }

    /**
     * Wallet values go to the table with no checks; a missing name breaks the NOT NULL constraint,
     * and the insert then yields null.
     */
    private Uri insertWallet(Uri uri, ContentValues values){
        //Insertion to the database takes place here
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert(DatabaseHelper.TABLE_WALLET, null, values);

        if(id == -1){
            Log.e(TAG,"Failed to insert row for "+uri);
            return null;
        }

        //Notify the change in data
        getContext().getContentResolver().notifyChange(uri,null);

        // Appends the new row id to the table URI the caller used, giving the single-row form that
        // query, update and delete accept.
        return ContentUris.withAppendedId(uri,id);
    }

    /**
     * Only the table URIs accept inserts; a single-row URI falls to the exception.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        switch (code){
            case TRANS_CODE:
                return insertTransaction(uri,values);
            case WALLET_CODE:
                return insertWallet(uri, values);
            default:throw new IllegalArgumentException("Insertion is not supported for "+uri);
        }
    }

    /**
     * With a table URI the caller's selection is used as given, so a null selection deletes every
     * row of that table. Listeners are notified only when at least one row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int code = uriMatcher.match(uri);
        int count;
        switch (code){
            case TRANS_CODE:
                count = db.delete(DatabaseHelper.TABLE_TRANS, selection, selectionArgs);
                break;
            case TRANS_ONE:
                selection = TransColumns._ID+"=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                count = db.delete(DatabaseHelper.TABLE_TRANS, selection, selectionArgs);
                break;
            case WALLET_CODE:
                count = db.delete(DatabaseHelper.TABLE_WALLET, selection, selectionArgs);
                break;
            case WALLET_ONE:
                selection = WalletColumns._ID+"=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                count = db.delete(DatabaseHelper.TABLE_WALLET, selection, selectionArgs);
                break;
            default:throw new IllegalArgumentException("Deletion is not supported for "+uri);
        }

        if(count!=0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    /**
     * Maps each code to a MIME type from PassbookContract: directory types for table URIs and item
     * types for single rows.
     */
    @Override
    public String getType(Uri uri) {
        int code = uriMatcher.match(uri);
        switch (code){
            case TRANS_CODE:
                return PassbookContract.TRANS_LIST;
            case TRANS_ONE:
                return PassbookContract.TRANS_ITEM;
            case WALLET_CODE:
                return PassbookContract.WALLET_LIST;
            case WALLET_ONE:
                return PassbookContract.WALLET_ITEM;
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + code);
        }

    }


    /**
     * Single-row URIs override the caller's selection with the parsed id before delegating; table
     * URIs pass the selection through, where null updates every row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        switch (code){
            case TRANS_CODE:
                return updateTransaction(uri, values, selection, selectionArgs);
            case TRANS_ONE:
                selection = TransColumns._ID+"=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateTransaction(uri, values, selection, selectionArgs);
            case WALLET_CODE:
                return updateWallet(uri, values, selection, selectionArgs);
            case WALLET_ONE:
                selection = WalletColumns._ID+"=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateWallet(uri, values, selection, selectionArgs);
            default:throw new IllegalArgumentException("Update is not supported for "+uri);
        }
    }

    /**
     * Checks the amount the same way insertTransaction does. It then returns 0 without opening the
     * database when values is empty, because SQLiteDatabase.update throws on empty values.
     */
    private int updateTransaction(Uri uri, ContentValues values, String selection,
                                  String[] selectionArgs){
        //perform data validation and sanitation here
        //amount of transaction must not be negative

        Integer amount = values.getAsInteger(TransColumns.AMOUNT);

        if(amount != null && amount<0){
            throw new IllegalArgumentException("Transaction requires valid amount");
        }

        if(values.size()==0)return 0;

        //now actual update takes place
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The URI notified below is the one the caller used, for example trans/7 for a single-row
        // change.
        int count = db.update(DatabaseHelper.TABLE_TRANS, values, selection, selectionArgs);

        //If one or more row were updated then notify the change across application
        if(count!=0){
            getContext().getContentResolver().notifyChange(uri,null);
        }
        //resturn the count which is 0 if no row changed
        return count;
    }

    /**
     * Same flow as updateTransaction but without the amount check.
     */
    private int updateWallet(Uri uri, ContentValues values, String selection,
                                  String[] selectionArgs){

        if(values.size()==0)return 0;

        //now actual update takes place
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(DatabaseHelper.TABLE_WALLET, values, selection, selectionArgs);

        //If one or more row were updated then notify the change across application
        if(count!=0){
            getContext().getContentResolver().notifyChange(uri,null);
        }
        //resturn the count which is 0 if no row changed
        return count;
    }
}
