/*
 * Robolectric tests that drive the wallet editor from the main screen, covering adding, renaming
 * and deleting a wallet. Each test then checks the result in the reopened editor list, the main
 * screen's wallet summary, the content provider and the stored balances. openWallets, waitForRows
 * and tap chain together: open the editor, wait for its list to fill, then click a named row's
 * options and one of its controls. Each successful change finishes the editor, so the tests fetch
 * the next started editor and wait for its rows again before asserting.
 */
package com.labs.invicta.passbook;

import static com.labs.invicta.passbook.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WalletsTest {

    private static editWallet openWallets(MainActivity main) {
        // The 3 is only a lower bound: the wait ends once the editor list shows a fourth child.
        return waitForRows(open(main, R.id.action_wallets, editWallet.class), 3);
    }

    /** Waits until the list has more children (header included) than rows. */
    private static editWallet waitForRows(editWallet wallets, int rows) {
        // The check is strictly greater, so rows 3 ends the wait at the fourth child, and rows 4
        // at the fifth; the string is only the label waitUntil gets for this condition.
        waitUntil(rows + " wallet rows", () -> ((ListView) wallets.findViewById(R.id.wallets)).getChildCount() > rows);
        return wallets;
    }

    /** Taps the wallet's row, then one of its controls. */
    private static View tap(editWallet wallets, String name, int control) {
        // The row is found by the exact text of its name view, and the options view is clicked
        // before the control. The row is returned so callers can reach its other views, such as
        // the rename field.
        View row = row(wallets.findViewById(R.id.wallets), R.id.new_wallet_name, name);
        row.findViewById(R.id.new_wallets_click_options).performClick();
        row.findViewById(control).performClick();
        return row;
    }

    @Test
    public void addWallet() {
        MainActivity main = launch();
        editWallet wallets = openWallets(main);
        EditText name = wallets.findViewById(R.id.new_wallet_name_enter);
        // A name of spaces only must count as no name: the toast appears and the editor stays
        // open.
        name.setText("   ");
        wallets.findViewById(R.id.new_wallet_name_save).performClick();
        assertEquals("Enter valid wallet name", ShadowToast.getTextOfLatestToast());
        assertFalse(wallets.isFinishing());

        // A valid name saves, finishes this editor and starts a new one, which must then list one
        // more row than before, with a filled-in timestamp.
        name.setText("Card");
        wallets.findViewById(R.id.new_wallet_name_save).performClick();
        assertEquals(main.getString(R.string.editor_insert_wallet_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(wallets.isFinishing());
        editWallet reopened = waitForRows(next(wallets, editWallet.class), 4);
        View card = row(reopened.findViewById(R.id.wallets), R.id.new_wallet_name, "Card");
        assertFalse(((TextView) card.findViewById(R.id.wallet_timestamp)).getText().toString().isEmpty());
        // Your Total appears in the main summary and is stored as a wallet, which is why the
        // provider counts 4 alongside Bank, Cash and Card.
        settle(main);
        assertEquals(Arrays.asList("Your Total 0", "Bank 0", "Cash 0", "Card 0"),
                rows(main.findViewById(R.id.wallet_list), R.id.wallet_list_name, R.id.wallet_list_amount));
        assertEquals(4, count(WalletColumns.contentUri));
        // Saving a 5 entry against Card must show up as Card's balance.
        save(main, 0, "Card", null, "5", "");
        assertEquals("5", balances().get("Card"));
    }

    @Test
    public void renameRewritesTheTransactions() {
        freshProvider();
        // The controller is kept so the main activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(main);
        // A deposit into Bank and a transfer from Bank to Cash give the rename two transaction
        // descriptions that name Bank.
        save(main, 0, "Bank", null, "50", "");
        save(main, 2, "Bank", "Cash", "20", "");
        ActivityController<editWallet> first = Robolectric.buildActivity(editWallet.class).setup();
        editWallet wallets = waitForRows(first.get(), 3);
        View bank = tap(wallets, "Bank", R.id.wallet_edit_main);
        EditText name = bank.findViewById(R.id.walletedittext);
        assertEquals(View.VISIBLE, name.getVisibility());
        // Cancel must discard Nothing, and a blank name must be refused on save, so Bank is still
        // the second balance key after both.
        name.setText("Nothing");
        bank.findViewById(R.id.wallet_edit_cancel).performClick();
        name.setText(" ");
        bank.findViewById(R.id.wallet_edit_save).performClick();
        assertEquals("Bank", balances().keySet().toArray()[1]);

        tap(wallets, "Bank", R.id.wallet_edit_main);
        name.setText("Savings");
        bank.findViewById(R.id.wallet_edit_save).performClick();
        assertEquals(main.getString(R.string.editor_update_wallet_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(wallets.isFinishing());
        // The editor is torn down and the main activity cycled through pause and resume before the
        // transaction rows and active names are read.
        first.pause().stop().destroy();
        controller.pause().resume();
        next(main, editWallet.class);
        settle(main);
        transactionRow(main, "Credited to Savings");
        transactionRow(main, "Transferred from Savings to Cash");
        assertEquals(Arrays.asList("Savings", "Cash"), MainActivity.activeWalletNames);
        assertEquals(0, MainActivity.resumeStep);
    }

    @Test
    public void deleteWallet() {
        MainActivity main = launch();
        editWallet wallets = openWallets(main);
        // Cancelling the delete dialog must leave the editor open; confirming it finishes the
        // editor.
        tap(wallets, "Cash", R.id.wallet_delete_main);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delete_dialog_msg_wallet_info), shadowOf(dialog).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(wallets.isFinishing());

        tap(wallets, "Cash", R.id.wallet_delete_main);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(wallets.isFinishing());
        editWallet reopened = waitForRows(next(wallets, editWallet.class), 3);
        row(reopened.findViewById(R.id.wallets), R.id.new_wallet_name, "Bank");
        // row raises AssertionError when no row has the name, which is how Cash's absence is
        // asserted.
        assertThrows(AssertionError.class, () -> row(reopened.findViewById(R.id.wallets), R.id.new_wallet_name, "Cash"));
        settle(main);
        assertEquals(Arrays.asList("Your Total 0", "Bank 0"),
                rows(main.findViewById(R.id.wallet_list), R.id.wallet_list_name, R.id.wallet_list_amount));
        assertEquals(Arrays.asList("Bank"), MainActivity.activeWalletNames);
    }
}
