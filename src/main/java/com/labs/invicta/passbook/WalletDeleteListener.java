/*
 * Shows a confirmation dialog when a wallet's delete control is tapped, keeping the context and
 * wallet id in fields that WalletDeleteConfirmListener reads if Delete is pressed; Cancel only
 * dismisses the dialog.
 */
package com.labs.invicta.passbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

class WalletDeleteListener implements View.OnClickListener {

    final Context context;
    /**
     * The wallet row's _id, which the confirm handler appends to the wallet content URI.
     */
    final long walletId;

    WalletDeleteListener(WalletEditAdapter adapter, Context context, long id) {
        this.context = context;
        this.walletId = id;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_dialog_msg_wallet_info);
        builder.setPositiveButton(R.string.delete, new WalletDeleteConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }
}
