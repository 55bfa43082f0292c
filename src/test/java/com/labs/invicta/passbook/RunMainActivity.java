/*
 * Prints the main screen's title, its wallet rows and its transaction rows to standard output. It
 * reads each row's text views after Screens.launch has waited for both loaders to show the stored
 * state.
 */
package com.labs.invicta.passbook;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: MainActivity in Robolectric, which stands in for the device, then prints what
 * its main screen shows. Run it with mvn test -Dtest=RunMainActivity (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class RunMainActivity {

    @Test
    public void start() {
        MainActivity main = Screens.launch();
        System.out.println("== " + main.getTitle() + " ==");
        ListView wallets = main.findViewById(R.id.wallet_list);
        for (int i = 0; i < wallets.getChildCount(); i++) {
            View row = wallets.getChildAt(i);
            // Skips any child without a name view, as Screens.rows does.
            if (row.findViewById(R.id.wallet_list_name) != null)
                System.out.println("wallet: " + text(row, R.id.wallet_list_name) + "  "
                        + text(row, R.id.wallet_list_currency) + text(row, R.id.wallet_list_amount));
        }
        ListView transactions = main.findViewById(R.id.transaction_list);
        // Counts only the rows the list has laid out as child views, which can be fewer than the
        // stored transactions.
        System.out.println("transactions: " + transactions.getChildCount());
        for (int i = 0; i < transactions.getChildCount(); i++) {
            View row = transactions.getChildAt(i);
            // Prints the row text, sign, currency, amount, note and time of each laid-out
            // transaction.
            System.out.println("transaction: " + text(row, R.id.exchange_type) + "  " + text(row, R.id.exchange_sign)
                    + text(row, R.id.currency5) + text(row, R.id.exchange_amount) + "  "
                    + text(row, R.id.exchange_about) + "  " + text(row, R.id.exchange_time));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
