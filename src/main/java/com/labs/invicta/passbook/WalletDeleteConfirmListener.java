/*
 * Runs when the user confirms a wallet delete: it sets the wallet row's active flag to 0 through
 * the content resolver and reports the outcome in a toast. On success it finishes the current
 * screen and starts editWallet again, so the list is rebuilt without that wallet. On failure the
 * screen stays as it is.
 */
package com.labs.invicta.passbook;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import com.labs.invicta.passbook.database.PassbookContract;

class WalletDeleteConfirmListener implements DialogInterface.OnClickListener {

    final WalletDeleteListener listener;

    WalletDeleteConfirmListener(WalletDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = PassbookContract.WalletColumns.contentUri;
        Uri updateUri = ContentUris.withAppendedId(uri, listener.walletId);

        if (updateUri != null) {
            // Wallets are deactivated rather than removed
            ContentValues values = new ContentValues();
            values.put("active", 0);
            int rowsUpdated = listener.context.getContentResolver().update(updateUri, values, null, null);
            // A count of 0 means no wallet row matched the id.
            if (rowsUpdated == 0) {
                Toast.makeText(listener.context, listener.context.getResources().getString(R.string.editor_delete_wallet_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                // On success the context is cast to Activity, so it must be one. The screen is
                // closed and a new editWallet is started in its place.
                Toast.makeText(listener.context, listener.context.getResources().getString(R.string.editor_delete_wallet_successful),
                        Toast.LENGTH_SHORT).show();
                ((Activity)listener.context).finish();
                listener.context.startActivity(new Intent(listener.context, editWallet.class));
            }
        }
    }
}
