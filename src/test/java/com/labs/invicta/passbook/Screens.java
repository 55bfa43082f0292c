/*
 * Test helpers that launch MainActivity on a newly registered provider, click menu items and row
 * controls, pick spinner values and answer dialogs. Loader results arrive through the main looper
 * from a background thread, so every step that changes stored data is followed by settle, which
 * compares the shown rows with a direct provider query. Balances and counts are read straight from
 * the provider, never from the screen.
 */
package com.labs.invicta.passbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.labs.invicta.passbook.database.PassbookContract;
import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;
import com.labs.invicta.passbook.database.Provider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app's screens the way a person would, and reads back what the provider stores. */
final class Screens {

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Runs the main looper until done holds; the CursorLoaders work on a background thread. */
    static void waitUntil(String what, BooleanSupplier done) {
        // Gives up after ten seconds of wall time. Each round idles the main looper, checks the
        // condition, then sleeps 10 ms so the loader thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the main screen shows what the provider stores. */
    static void settle(MainActivity main) {
        waitUntil("the main screen to show the stored state", () -> {
            // Both must match in the same poll: the shown wallet rows against active wallets in
            // _id order, and the shown transaction rows against every transhow and amount, newest
            // first.
            List<String> shown = rows(main.findViewById(R.id.wallet_list), R.id.wallet_list_name, R.id.wallet_list_amount);
            List<String> stored = new ArrayList<String>();
            // try-with-resources closes both cursors on every poll.
            try (Cursor c = resolver().query(WalletColumns.contentUri, null, "active=1", null, "_id")) {
                while (c.moveToNext())
                    stored.add(c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("amount")));
            }
            List<String> storedRows = new ArrayList<String>();
            try (Cursor c = resolver().query(TransColumns.contentUri, null, null, null, "_id DESC")) {
                while (c.moveToNext())
                    storedRows.add(c.getString(c.getColumnIndex("transhow")) + " " + c.getString(c.getColumnIndex("amount")));
            }
            return shown.equals(stored)
                    && rows(main.findViewById(R.id.transaction_list), R.id.exchange_type, R.id.exchange_amount).equals(storedRows);
        });
    }

    /**
     * A loader thread left from the last test can register a Provider bound to that test's
     * database, so each test starts by registering its own.
     */
    static void freshProvider() {
        Robolectric.setupContentProvider(Provider.class, PassbookContract.authority);
    }

    static MainActivity launch() {
        freshProvider();
        // setup runs create, start and resume, which starts both loaders; settle then waits for
        // their first results.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        return main;
    }

    /** The screen that from started, created with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent Robolectric recorded instead of a real launch, checks its target class,
        // and builds that activity with it so whatever the intent carries reaches it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Activity from, int menuId, Class<T> type) {
        assertTrue(shadowOf(from).clickMenuItem(menuId));
        return next(from, type);
    }

    /** "text1 text2" for each shown row of list that has the view text1. */
    static List<String> rows(ListView list, int text1, int text2) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without text1 gives null and is skipped.
            TextView first = list.getChildAt(i).findViewById(text1);
            if (first != null)
                rows.add(first.getText() + " " + ((TextView) list.getChildAt(i).findViewById(text2)).getText());
        }
        return rows;
    }

    /** The shown row of list whose view textId reads text. */
    static View row(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text))
                return list.getChildAt(i);
        }
        // Fails the test if no laid-out row matches; rows that are not current children are never
        // searched.
        throw new AssertionError("no row " + text);
    }

    static View transactionRow(MainActivity main, String transhow) {
        return row(main.findViewById(R.id.transaction_list), R.id.exchange_type, transhow);
    }

    /** Balances by wallet name, as stored. */
    static Map<String, String> balances() {
        // Insertion order is kept, so iteration and toString follow _id order.
        Map<String, String> balances = new LinkedHashMap<String, String>();
        try (Cursor c = resolver().query(WalletColumns.contentUri, null, null, null, "_id")) {
            while (c.moveToNext())
                balances.put(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("amount")));
        }
        return balances;
    }

    static int count(Uri uri) {
        try (Cursor c = resolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Picks the type, the wallet(s) and the amount in an open editor. */
    static void fill(editoractivity editor, int typePosition, String from, String to, String amount) {
        // Spinner positions index activeWalletNames, while categoryIndex and transferCategoryIndex
        // are compared with walletNames indexes. Example: with Bank and Cash active, Cash is
        // spinner position 1 but walletNames index 2.
        waitUntil("the editor's wallets", () -> editor.walletCursor != null);
        editor.typeSpinner.setSelection(typePosition);
        editor.categorySpinner.setSelection(MainActivity.activeWalletNames.indexOf(from));
        // Selections reach the editor through posted listener calls, so the type is awaited; when
        // a second wallet is given, type 2 also ends the wait.
        waitUntil("the picked type", () -> editor.transactionType == typePosition || to != null && editor.transactionType == 2);
        if (to != null)
            editor.transferSpinner.setSelection(MainActivity.activeWalletNames.indexOf(to));
        // Both wallet indexes must match before the amount is entered.
        waitUntil("the picked wallets", () -> editor.categoryIndex == MainActivity.walletNames.indexOf(from)
                && (to == null || editor.transferCategoryIndex == MainActivity.walletNames.indexOf(to)));
        editor.amountInput.setText(amount);
    }

    /** Opens the editor from the main menu, fills it in and saves. */
    static editoractivity save(MainActivity main, int typePosition, String from, String to, String amount, String note) {
        editoractivity editor = open(main, R.id.action_new_trans, editoractivity.class);
        fill(editor, typePosition, from, to, amount);
        // The note is set separately because fill never touches it.
        editor.aboutInput.setText(note);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        settle(main);
        return editor;
    }

    /** Opens the editor on a shown transaction through its row's edit control. */
    static editoractivity edit(MainActivity main, String transhow) {
        transactionRow(main, transhow).findViewById(R.id.exchange_edit_main).performClick();
        editoractivity editor = next(main, editoractivity.class);
        // The entry loads asynchronously; a non-empty amount field shows it has been filled in.
        waitUntil("the entry to load", () -> editor.walletCursor != null && editor.amountInput.length() > 0);
        return editor;
    }

    /** Clicks a button of the latest dialog and runs the click it posts. */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Without this idle, the dialog's handler would still be queued when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addWallet(String name) {
        ContentValues values = new ContentValues();
        values.put(WalletColumns.WALLET_NAME, name);
        // Only name and time are given; every other column is left unset.
        values.put(WalletColumns.TIME, "now");
        resolver().insert(WalletColumns.contentUri, values);
    }
}
