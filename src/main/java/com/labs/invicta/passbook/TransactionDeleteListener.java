/*
 * Handles a tap on a transaction's delete control by asking for confirmation in a dialog.
 * Everything the delete needs, from the adapter to the wallet indexes, is kept in final fields so
 * the confirm handler can read them later. Cancelling only dismisses the dialog and changes
 * nothing.
 */
package com.labs.invicta.passbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

class TransactionDeleteListener implements View.OnClickListener {

    final TransactionListAdapter adapter;
    final Context context;
    final long rowId;
    final int transactionType;
    final String amount;
    final int categoryIndex;
    final int secondCategoryIndex;

    TransactionDeleteListener(TransactionListAdapter adapter, Context context, long rowId, int transactionType, String amount, int categoryIndex, int secondCategoryIndex) {
        this.adapter = adapter;
        this.context = context;
        this.rowId = rowId;
        this.transactionType = transactionType;
        this.amount = amount;
        this.categoryIndex = categoryIndex;
        this.secondCategoryIndex = secondCategoryIndex;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_dialog_msg);
        // The confirm handler receives this listener itself and reads its fields when Delete is
        // pressed.
        builder.setPositiveButton(R.string.delete, new TransactionDeleteConfirmListener(this));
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
