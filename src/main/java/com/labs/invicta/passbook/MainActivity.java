/*
 * Fills two lists from two CursorLoaders: id 0 loads wallets in ascending _id order and any other
 * id loads transactions in descending _id order, and each cursor is swapped into its adapter when
 * it arrives. Every wallet load also rebuilds the static name and active lists through
 * readWallets, and other screens read those lists. onResume continues a two-step handoff. When
 * resumeStep is 1, it queries wallets and transactions directly, stores the results, and starts
 * editWallet so that screen can finish rewriting descriptions. Menu items start the
 * new-transaction editor, the wallet screen or the contact screen.
 */
package com.labs.invicta.passbook;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import java.util.ArrayList;

/**
 * The launcher: lists the wallets with their balances and every transaction, newest first. The
 * statics are rebuilt on every wallet load and read by the other screens.
 */
public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Every wallet sorted by _id, so a cursor position is a transaction's category plus one.
     */
    static Cursor walletCursor;
    /**
     * Every wallet's name in walletCursor order, Your Total included, so an index here is also a
     * cursor position.
     */
    static ArrayList<String> walletNames = new ArrayList<String>();
    /**
     * 1 for an active wallet, in walletCursor order. Entry 0, Your Total, counts as 0 so the
     * wallet pickers never offer it.
     */
    static ArrayList<Integer> walletActive = new ArrayList<Integer>();
    /**
     * Only the names of active wallets, in walletCursor order. A position in this list differs
     * from the walletNames index for the same name once an inactive wallet or Your Total comes
     * earlier.
     */
    static ArrayList<String> activeWalletNames = new ArrayList<String>();
    /**
     * Set to 1 by WalletEditAdapter after a rename. On return this screen sets 2 and reopens
     * editWallet, which rewrites the descriptions of the wallet at pendingIndex.
     */
    static int resumeStep;
    static int pendingIndex;

    /**
     * Used both by the loader and by the direct query in onResume, so readWallets finds the same
     * columns either way.
     */
    private static final String[] WALLET_PROJECTION = new String[]{
            WalletColumns._ID, WalletColumns.WALLET_NAME, WalletColumns.AMOUNT, WalletColumns.ACTIVE};

    WalletListAdapter walletAdapter;
    TransactionListAdapter transactionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adapters start with no cursor; the loaders supply one in onLoadFinished.
        walletAdapter = new WalletListAdapter(this, null);
        ((ListView) findViewById(R.id.wallet_list)).setAdapter(walletAdapter);
        transactionAdapter = new TransactionListAdapter(this, null);
        ((ListView) findViewById(R.id.transaction_list)).setAdapter(transactionAdapter);
        // The loader ids matter: onCreateLoader and both callbacks treat 0 as wallets and anything
        // else as transactions.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only step 1 triggers this branch, and it moves straight to 2, so one rename reopens
        // editWallet once and later resumes do nothing here.
        if (resumeStep == 1) {
            resumeStep = 2;
            // The new names must be read before editWallet rewrites the descriptions, and the
            // finished editWallet's cursor is closed with it, so both are read here.
            readWallets(getContentResolver().query(WalletColumns.contentUri, WALLET_PROJECTION, null, null,
                    WalletColumns._ID + " ASC"));
            // All transaction columns, unsorted, are handed to editWallet through its static field
            // before that screen is started.
            editWallet.transactionCursor = getContentResolver().query(TransColumns.contentUri, null, null, null, null);
            startActivity(new Intent(this, editWallet.class));
        }
    }

    /**
     * Replaces walletCursor and builds new lists instead of clearing the old ones, so a list
     * reference held elsewhere keeps its old contents. An empty cursor leaves all three lists
     * empty.
     */
    private void readWallets(Cursor cursor) {
        walletCursor = cursor;
        walletNames = new ArrayList<String>();
        walletActive = new ArrayList<Integer>();
        activeWalletNames = new ArrayList<String>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(WalletColumns.WALLET_NAME));
            // The first row is Your Total under ascending _id, and it is forced to 0 whatever its
            // stored flag, so it never reaches activeWalletNames. Example: rows Your Total, Bank
            // (1), Cash (0) give walletActive [0, 1, 0] and activeWalletNames [Bank].
            int active = cursor.isFirst() ? 0 : cursor.getInt(cursor.getColumnIndex(WalletColumns.ACTIVE));
            walletNames.add(name);
            walletActive.add(active);
            if (active == 1)
                activeWalletNames.add(name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item only starts its screen and returns true to stop further handling; unknown ids
        // go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_new_trans:
                startActivity(new Intent(this, editoractivity.class));
                return true;
            case R.id.action_wallets:
                startActivity(new Intent(this, editWallet.class));
                return true;
            case R.id.action_contact:
                startActivity(new Intent(this, contact.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 0)
            return new CursorLoader(this, WalletColumns.contentUri, WALLET_PROJECTION, null, null,
                    WalletColumns._ID + " ASC");
        String[] projection = new String[]{
                TransColumns._ID,
                TransColumns.AMOUNT,
                TransColumns.ABOUT,
                TransColumns.TIME,
                TransColumns.CATEGORY,
                TransColumns.CATEGORY1,
                TransColumns.TRANSHOW,
                TransColumns.TYPE};
        // Newest first, by descending _ID.
        return new CursorLoader(this, TransColumns.contentUri, projection, null, null, TransColumns._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The statics are rebuilt from the same cursor the wallet adapter shows, so walletNames
        // indexes line up with list positions.
        if (loader.getId() == 0) {
            readWallets(data);
            walletAdapter.swapCursor(data);
        } else {
            transactionAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapters drop their cursors here, but the statics keep the last walletCursor and
        // lists.
        if (loader.getId() == 0)
            walletAdapter.swapCursor(null);
        else
            transactionAdapter.swapCursor(null);
    }
}
