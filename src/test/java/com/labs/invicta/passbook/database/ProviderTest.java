/*
 * Exercises the Provider only through a ContentResolver. The tests cover insert, query, update and
 * delete on the transaction and wallet URIs, the MIME types of list and item URIs, and the refusal
 * of negative amounts and unknown paths. Each test starts from a newly registered Provider, and
 * the three seeded wallets are part of every wallet count.
 */
package com.labs.invicta.passbook.database;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** A loader thread left from an earlier test can register a Provider bound to its database. */
    @Before
    public void freshProvider() {
        // Registering again replaces any earlier Provider for the authority, so resolver calls
        // reach one built for this test.
        Robolectric.setupContentProvider(Provider.class, PassbookContract.authority);
    }

    /**
     * Arguments alternate column and value, all put as strings; an odd count fails on the last
     * key.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    private String read(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, null)) {
            // Null when the URI matches no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertQueryUpdateDeleteOnBothTables() {
        Uri trans = resolver.insert(TransColumns.contentUri, values("amount", "50", "time", "now", "category", "0"));
        Uri wallet = resolver.insert(WalletColumns.contentUri, values("name", "Card", "time", "now"));
        // An item URI is the list URI with the new id appended, as removeId shows; a wallet
        // inserted without amount reads back 0.
        assertEquals(TransColumns.contentUri, ContentUris.removeId(trans));
        assertEquals("50", read(trans, "amount"));
        assertEquals("0", read(wallet, "amount"));
        assertEquals(PassbookContract.TRANS_ITEM, resolver.getType(trans));
        assertEquals(PassbookContract.WALLET_LIST, resolver.getType(WalletColumns.contentUri));

        assertEquals(1, resolver.update(trans, values("amount", "80"), null, null));
        // A list URI update honours its selection, here matching only the row just set to 80.
        assertEquals(1, resolver.update(TransColumns.contentUri, values("about", "x"), "amount=?", new String[]{"80"}));
        assertEquals("80", read(trans, "amount"));
        assertEquals(1, resolver.update(wallet, values("amount", "5"), null, null));
        // Four wallets means the three seeded plus Card; an empty ContentValues then updates
        // nothing.
        assertEquals(4, resolver.update(WalletColumns.contentUri, values("active", "1"), null, null));
        assertEquals(0, resolver.update(wallet, new ContentValues(), null, null));

        assertEquals(1, resolver.delete(trans, null, null));
        // Deleting an id that is already gone reports zero rows.
        assertEquals(0, resolver.delete(trans, null, null));
        assertEquals(1, resolver.delete(WalletColumns.contentUri, "name=?", new String[]{"Cash"}));
        assertEquals(1, resolver.delete(wallet, null, null));
        assertEquals(0, count(TransColumns.contentUri));
        // Only Your Total and Bank remain after Cash and Card are deleted.
        assertEquals(2, count(WalletColumns.contentUri));
        // A missing NOT NULL column is reported as a failed insert.
        assertNull(resolver.insert(TransColumns.contentUri, values("amount", "1")));
    }

    @Test
    public void negativeAmountsAndUnknownUrisAreRefused() {
        // Negative amounts throw on insert and on update, and the failed update leaves the stored
        // 5 untouched.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(TransColumns.contentUri, values("amount", "-5", "time", "now")));
        Uri trans = resolver.insert(TransColumns.contentUri, values("amount", "5", "time", "now"));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(trans, values("amount", "-1"), null, null));
        assertEquals("5", read(trans, "amount"));

        Uri unknown = Uri.withAppendedPath(PassbookContract.baseUri, "other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Inserting to an item URI is refused like an unknown path, while getType on an unknown
        // path throws IllegalStateException instead.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(trans, values("amount", "5")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("amount", "5"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalStateException.class, () -> resolver.getType(unknown));
    }
}
