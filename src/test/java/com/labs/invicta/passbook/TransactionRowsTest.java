/*
 * Tests the controls on each transaction row of the main screen. Tapping a row toggles its hidden
 * panel, edit opens the editor or refuses once a wallet is inactive, and delete asks first and
 * then undoes the entry's effect on balances. Before each test three entries are saved: 50 added
 * to Bank, 12.50 paid from Cash, and 20 moved from Bank to Cash.
 */
package com.labs.invicta.passbook;

import static com.labs.invicta.passbook.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TransactionRowsTest {

    private MainActivity main;

    @Before
    public void saveThree() {
        main = launch();
        save(main, 0, "Bank", null, "50", "");
        save(main, 1, "Cash", null, "12.50", "");
        save(main, 2, "Bank", "Cash", "20", "");
    }

    /**
     * Finds the row afresh on every call, so it still works after the list reloads.
     */
    private View control(String transhow, int id) {
        return transactionRow(main, transhow).findViewById(id);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void tapShowsAndHidesEachRowsControls() {
        control("Debited from Cash", R.id.main).performClick();
        // Each row's exchange_hidden panel toggles on its own; the other rows stay hidden.
        assertEquals(View.VISIBLE, control("Debited from Cash", R.id.exchange_hidden).getVisibility());
        assertEquals(View.GONE, control("Credited to Bank", R.id.exchange_hidden).getVisibility());
        control("Debited from Cash", R.id.main).performClick();
        assertEquals(View.GONE, control("Debited from Cash", R.id.exchange_hidden).getVisibility());
    }

    @Test
    public void editOpensTheTransferWithItsWallets() {
        editoractivity editor = edit(main, "Transferred from Bank to Cash");
        // The transfer target Cash is walletNames index 2.
        waitUntil("the transfer wallet", () -> editor.transferCategoryIndex == 2);
        assertEquals("20 Transfer to Another Wallet Bank Cash", editor.amountInput.getText() + " "
                + editor.typeSpinner.getSelectedItem() + " " + editor.categorySpinner.getSelectedItem() + " "
                + editor.transferSpinner.getSelectedItem());
    }

    @Test
    public void editIsRefusedOnceAWalletIsDeleted() {
        ContentValues inactive = new ContentValues();
        inactive.put(WalletColumns.ACTIVE, 0);
        // Marks Cash inactive directly through the provider, using the ACTIVE flag that
        // readWallets reads.
        resolver().update(WalletColumns.contentUri, inactive, "name=?", new String[]{"Cash"});
        settle(main);
        // Both an entry on Cash alone and a transfer into Cash are refused with a dialog, and no
        // screen is started; an entry touching only Bank still opens.
        for (String transhow : new String[]{"Debited from Cash", "Transferred from Bank to Cash"}) {
            control(transhow, R.id.exchange_edit_main).performClick();
            assertEquals(main.getString(R.string.edit_dialog_error_msg), shadowOf(dialog()).getMessage().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
            dialog().dismiss();
        }
        assertNotNull(edit(main, "Credited to Bank"));
    }

    @Test
    public void deleteReversesTheBalances() {
        control("Debited from Cash", R.id.exchange_delete_main).performClick();
        assertEquals(main.getString(R.string.delete_dialog_msg), shadowOf(dialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves all three rows in place.
        assertEquals(3, count(TransColumns.contentUri));

        // A double tap opens two dialogs; the second confirm finds no row and changes no balance.
        control("Debited from Cash", R.id.exchange_delete_main).performClick();
        AlertDialog first = dialog();
        control("Debited from Cash", R.id.exchange_delete_main).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        settle(main);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(main);
        // Removing the 12.50 debit once brings Cash from 7.50 to 20 and the total from 37.50 to
        // 50; the stale second confirm changes nothing.
        assertEquals("{Your Total=50, Bank=30, Cash=20}", balances().toString());

        control("Transferred from Bank to Cash", R.id.exchange_delete_main).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        settle(main);
        // Deleting the transfer moves the 20 back: Bank 30 + 20 = 50 and Cash 20 - 20 = 0, with
        // the total unchanged.
        assertEquals("{Your Total=50, Bank=50, Cash=0}", balances().toString());
        assertEquals(1, count(TransColumns.contentUri));
    }
}
