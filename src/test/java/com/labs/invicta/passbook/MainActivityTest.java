/*
 * Checks the main screen's first state and its menu. A fresh provider shows Your Total, Bank and
 * Cash at zero, with only Bank and Cash active, and each menu item opens its screen. The contact
 * screen is also checked for its text and for its Up button, whose target ShadowUpNavigation
 * records.
 */
package com.labs.invicta.passbook;

import static com.labs.invicta.passbook.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheSeededWallets() {
        MainActivity main = launch();
        assertEquals(Arrays.asList("Your Total 0", "Bank 0", "Cash 0"),
                rows(main.findViewById(R.id.wallet_list), R.id.wallet_list_name, R.id.wallet_list_amount));
        // Your Total is listed in the wallet list but left out of the active names.
        assertEquals(Arrays.asList("Bank", "Cash"), MainActivity.activeWalletNames);
    }

    @Test
    public void menuOpensEveryScreen() {
        MainActivity main = launch();
        assertEquals(main.getString(R.string.editor_activity_title_new_trans),
                open(main, R.id.action_new_trans, editoractivity.class).getTitle().toString());
        assertNotNull(open(main, R.id.action_wallets, editWallet.class).findViewById(R.id.wallets));

        contact contact = open(main, R.id.action_contact, contact.class);
        assertEquals(main.getString(R.string.contact_text), ((TextView) ((ViewGroup) contact.findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());
        assertTrue((contact.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up on the contact screen leads back to MainActivity.
        assertTrue(shadowOf(contact).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), ShadowUpNavigation.lastUp.getComponent().getClassName());
    }
}
