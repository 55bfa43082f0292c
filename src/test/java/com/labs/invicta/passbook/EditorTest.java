/*
 * Drives the transaction editor end to end through Screens: saving each type, amount checks and
 * input limits, editing, deleting, the unsaved-changes prompt and transfer edits. Each test
 * launches the main screen on a freshly registered provider, which starts with Your Total, Bank
 * and Cash, and checks balances read straight from the provider. The type positions passed to save
 * and fill are 0 for adding money, 1 for paying and 2 for a transfer, as the row texts they
 * produce show.
 */
package com.labs.invicta.passbook;

import static com.labs.invicta.passbook.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Compares all three balances in one string so a failure shows every value together; a missing
     * wallet shows as null.
     */
    private static void assertBalances(String total, String bank, String cash) {
        Map<String, String> balances = balances();
        assertEquals(total + " " + bank + " " + cash,
                balances.get("Your Total") + " " + balances.get("Bank") + " " + balances.get("Cash"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addMoney() {
        MainActivity main = launch();
        save(main, 0, "Bank", null, "50", "salary");
        View row = transactionRow(main, "Credited to Bank");
        assertEquals("50 salary", text(row, R.id.exchange_amount) + " " + text(row, R.id.exchange_about));
        assertBalances("50", "50", "0");
    }

    @Test
    public void payMoney() {
        MainActivity main = launch();
        save(main, 0, "Bank", null, "50", "");
        // Paying 12.50 from an empty Cash takes it below zero, and the total follows: 50 - 12.50 =
        // 37.50.
        save(main, 1, "Cash", null, "12.50", "");
        assertEquals("12.50", text(transactionRow(main, "Debited from Cash"), R.id.exchange_amount));
        assertBalances("37.50", "50", "-12.50");
    }

    @Test
    public void transferMovesMoneyBetweenWallets() {
        MainActivity main = launch();
        save(main, 0, "Bank", null, "50", "");
        // A transfer moves 20 between wallets, so Bank goes 50 - 20 = 30 and Cash 0 + 20 = 20,
        // while the total stays 50.
        save(main, 2, "Bank", "Cash", "20", "");
        assertEquals("20", text(transactionRow(main, "Transferred from Bank to Cash"), R.id.exchange_amount));
        assertBalances("50", "30", "20");
    }

    @Test
    public void refusals() {
        MainActivity main = launch();
        // An empty amount and a zero amount are refused with the same toast, and the editor stays
        // open.
        for (String amount : new String[]{"", "0"}) {
            assertFalse(save(main, 0, "Bank", null, amount, "").isFinishing());
            assertEquals(main.getString(R.string.input_amount), ShadowToast.getTextOfLatestToast());
        }
        // A transfer from a wallet to itself is refused.
        assertFalse(save(main, 2, "Bank", "Bank", "5", "").isFinishing());
        assertEquals("Both wallets cannot be same", ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote a row.
        assertEquals(0, count(TransColumns.contentUri));

        editoractivity editor = open(main, R.id.action_new_trans, editoractivity.class);
        // setText passes through the input filters as well. 12.345 has three digits after the
        // point, so the whole replacement is refused and the new editor's field stays empty.
        editor.amountInput.setText("12.345");
        assertEquals("", editor.amountInput.getText().toString());
        editor.amountInput.setText("12.34");
        // Appending one more digit to 12.34 is refused, leaving the text unchanged.
        editor.amountInput.getText().append("5");
        assertEquals("12.34", editor.amountInput.getText().toString());
        // Ten digits come back as nine, so the field keeps at most nine characters.
        editor.amountInput.setText("1234567890");
        assertEquals("123456789", editor.amountInput.getText().toString());

        // The transfer spinner keeps Bank after a switch to Transfer and back; Add Money to Bank
        // still saves.
        fill(editor, 2, "Bank", "Bank", "5");
        fill(editor, 0, "Bank", null, "5");
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        settle(main);
        assertBalances("5", "5", "0");
    }

    @Test
    public void balancesAreStoredWithAPointUnderACommaLocale() {
        // Keeps the default locale so the finally block can restore it for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = launch();
            // Germany writes decimals with a comma; the expected strings with points show that
            // stored balances keep a point through both save and delete.
            save(main, 0, "Bank", null, "10.25", "");
            save(main, 1, "Bank", null, "5", "");
            assertBalances("5.25", "5.25", "0");
            // Deleting the 5 debit gives the 5 back: 5.25 + 5 = 10.25.
            transactionRow(main, "Debited from Bank").findViewById(R.id.exchange_delete_main).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            settle(main);
            assertBalances("10.25", "10.25", "0");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void editMovesBalancesByTheDifference() {
        MainActivity main = launch();
        save(main, 0, "Bank", null, "50", "salary");
        editoractivity editor = edit(main, "Credited to Bank");
        assertEquals(main.getString(R.string.editor_activity_title_edit_trans), editor.getTitle().toString());
        // The editor reopens filled with the stored amount, note, type and wallet.
        assertEquals("50 salary Add Money Bank", editor.amountInput.getText() + " " + editor.aboutInput.getText() + " "
                + editor.typeSpinner.getSelectedItem() + " " + editor.categorySpinner.getSelectedItem());
        // Changing both the wallet and the amount takes the old credit off Bank and puts the new
        // one on Cash: Bank 50 - 50 = 0, Cash 0 + 80 = 80.
        fill(editor, 0, "Cash", null, "80");
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        settle(main);
        assertBalances("80", "0", "80");

        editor = edit(main, "Credited to Cash");
        // Turning the 80 credit into a 30 debit removes the 80 and takes 30 more: 80 - 80 - 30 =
        // -30.
        fill(editor, 1, "Cash", null, "30");
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        settle(main);
        assertBalances("-30", "0", "-30");
        assertEquals("30", text(transactionRow(main, "Debited from Cash"), R.id.exchange_amount));
    }

    @Test
    public void deleteFromTheEditorMenu() {
        MainActivity main = launch();
        save(main, 1, "Cash", null, "12.50", "");
        editoractivity editor = edit(main, "Debited from Cash");
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_delete));
        // The negative button cancels, so the editor stays open and the row stays stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertEquals(1, count(TransColumns.contentUri));

        // A double tap opens two dialogs; the second confirm finds no row and changes no balance.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_delete));
        // Keeps the first dialog so it can be confirmed after the second one has already deleted
        // the row.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_delete));
        // Kept so the test can see when the editor's wallet cursor is replaced after the first
        // delete.
        Cursor wallets = editor.walletCursor;
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        settle(main);
        // Waits for the editor's wallet data to reload before the stale confirm, so that confirm
        // runs against current data.
        waitUntil("the editor's wallets to reload", () -> editor.walletCursor != wallets);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(main);
        assertEquals(0, count(TransColumns.contentUri));
        assertBalances("0", "0", "0");
    }

    @Test
    public void unsavedChangesAreConfirmed() {
        MainActivity main = launch();
        editoractivity editor = open(main, R.id.action_new_trans, editoractivity.class);
        // A new transaction's menu has two items, and the delete item is hidden.
        waitUntil("the menu", () -> ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().size() == 2);
        assertFalse(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
        // Cleared so the next assertion proves that this Up press, not an earlier one, reached
        // navigateUpTo.
        ShadowUpNavigation.lastUp = null;
        assertTrue(shadowOf(editor).clickMenuItem(android.R.id.home));
        assertNotNull(ShadowUpNavigation.lastUp);
        // With nothing touched, Back closes at once without a prompt.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        editoractivity touched = open(main, R.id.action_new_trans, editoractivity.class);
        // A touch on the amount field counts as a change, so Back now asks first.
        touched.amountInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touched.onBackPressed();
        assertEquals(main.getString(R.string.unsaved_changes_dialog_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative answer keeps editing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(touched.isFinishing());
        ShadowUpNavigation.lastUp = null;
        assertTrue(shadowOf(touched).clickMenuItem(android.R.id.home));
        // Once there are changes, Up asks as well and navigates only after the positive answer.
        assertNull(ShadowUpNavigation.lastUp);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), ShadowUpNavigation.lastUp.getComponent().getClassName());
        touched.onBackPressed();
        // The positive answer discards the changes and closes the editor.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(touched.isFinishing());
    }

    @Test
    public void transferEditsUndoTheOldTransferAndApplyTheNewOne() {
        freshProvider();
        // Card is added before launch so the first load includes it. The loop below gives it _id
        // 4, after Your Total, Bank and Cash.
        addWallet("Card");
        MainActivity main = launch();
        save(main, 0, "Bank", null, "500", "");
        save(main, 2, "Bank", "Cash", "100", "");
        // Each case lists from, to, amount and the expected Bank, Cash and Card balances; the
        // total must stay 500. From Bank 400, Cash 100, Card 0, undoing the old transfer gives
        // Bank 500 and Cash 0, and then Bank to Cash 40 gives 460 and 40.
        String[][] cases = {
                {"Bank", "Cash", "40", "460 40 0"}, {"Bank", "Card", "100", "400 0 100"},
                {"Card", "Cash", "100", "500 100 -100"}, {"Cash", "Bank", "100", "600 -100 0"},
                {"Cash", "Card", "100", "500 -100 100"}, {"Card", "Bank", "100", "600 0 -100"}};
        for (String[] edit : cases) {
            // The previous case edited the transfer, so it is reset to 100 from Bank (category 0,
            // cursor position 1) to Cash (category1 1, position 2) before each case.
            ContentValues transfer = new ContentValues();
            transfer.put("amount", "100");
            transfer.put("category", 0);
            transfer.put("category1", 1);
            transfer.put("transhow", "Transferred from Bank to Cash");
            resolver().update(TransColumns.contentUri, transfer, "type=2", null);
            // Balances by _id as if only the 500 credit and the 100 transfer had happened: Your
            // Total, Bank, Cash, Card.
            String[] start = {"500", "400", "100", "0"};
            for (int id = 1; id <= 4; id++) {
                ContentValues wallet = new ContentValues();
                wallet.put("amount", start[id - 1]);
                resolver().update(ContentUris.withAppendedId(WalletColumns.contentUri, id), wallet, null, null);
            }
            // Waits until the main screen shows the reset rows so that edit finds the transfer's
            // row.
            settle(main);

            editoractivity editor = edit(main, "Transferred from Bank to Cash");
            fill(editor, 0, edit[0], edit[1], edit[2]);
            assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
            settle(main);
            Map<String, String> balances = balances();
            assertEquals(edit[0] + " to " + edit[1] + ": " + edit[3] + " 500", edit[0] + " to " + edit[1] + ": "
                    + balances.get("Bank") + " " + balances.get("Cash") + " " + balances.get("Card") + " " + balances.get("Your Total"));
        }
    }
}
