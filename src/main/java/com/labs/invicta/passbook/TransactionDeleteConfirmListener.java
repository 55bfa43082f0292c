/*
 * Runs when the user confirms a transaction delete. It deletes the transaction row through the
 * content resolver, reverses that transaction's effect on wallet balances, and shows a toast with
 * the outcome. All input comes from the TransactionDeleteListener that built the dialog: the row
 * id, type, amount string and wallet indexes. Wallet ids and current balances are read from the
 * shared MainActivity.walletCursor, where wallet index i sits at cursor position i + 1. New
 * balances are written back as strings made by the adapter's formatAmount.
 */
package com.labs.invicta.passbook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;
import com.labs.invicta.passbook.database.PassbookContract;

class TransactionDeleteConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Holds every value used on confirm; these are fixed when the dialog is built.
     */
    final TransactionDeleteListener listener;

    TransactionDeleteConfirmListener(TransactionDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URI is built from the row id captured when the list row was bound, so the delete
        // targets that one transaction.
        Uri uri = ContentUris.withAppendedId(PassbookContract.TransColumns.contentUri, listener.rowId);
        if (uri != null) {
            int rowsDeleted = listener.context.getContentResolver().delete(uri, null, null);
            // Type 0 negates the stored amount and every other type keeps it positive, so adding
            // it later lowers balances for type 0 and raises them otherwise. For example, "40"
            // gives -40.0 for type 0 and 40.0 for type 1. parseDouble throws NumberFormatException
            // if the string is not a number.
            Double amount = (listener.transactionType == 0 ? -Double.parseDouble(listener.amount) : Double.parseDouble(listener.amount));

            // Reverse the deleted transaction's effect on the affected wallet balances, only when
            // this delete removed the row: a second confirm of the same row changes nothing.
            if(rowsDeleted > 0 && listener.transactionType != 2) {
                // Both balances are read before either update is written. The cursor is moved
                // between reads, and its values are those of its last query, not of rows just
                // changed.
                MainActivity.walletCursor.moveToPosition(listener.categoryIndex + 1);
                Long id = MainActivity.walletCursor.getLong(MainActivity.walletCursor.getColumnIndex("_id"));
                Double amntVal = Double.parseDouble(MainActivity.walletCursor.getString(MainActivity.walletCursor.getColumnIndex("amount")));
                Uri uri2 = PassbookContract.WalletColumns.contentUri;
                Uri updateUri = ContentUris.withAppendedId(uri2, id);

                // Position 0 gets the same amount added. When categoryIndex is -1, both reads land
                // on position 0 and both new values are equal, so the second update rewrites the
                // first and the change is applied once.
                MainActivity.walletCursor.moveToFirst();
                Long id1 = MainActivity.walletCursor.getLong(MainActivity.walletCursor.getColumnIndex("_id"));
                Double amntVal1 = Double.parseDouble(MainActivity.walletCursor.getString(MainActivity.walletCursor.getColumnIndex("amount")));
                Uri updateUri1 = ContentUris.withAppendedId(uri2, id1);

                ContentValues value1 = new ContentValues();

                if (updateUri != null) {
                    ContentValues value = new ContentValues();
                    Double newAmountVal = amntVal + amount;
                    amntVal1 = amntVal1 + amount;
                    value.put("amount", listener.adapter.formatAmount(newAmountVal));
                    listener.context.getContentResolver().update(updateUri, value, null, null);
                }

                value1.put("amount", listener.adapter.formatAmount(amntVal1));
                listener.context.getContentResolver().update(updateUri1, value1, null, null);
            } else if (rowsDeleted > 0) {
                // This is a transfer (type 2). The amount stays positive, so the source wallet
                // gets it back and the destination loses it. For example, with amount 50 a source
                // at 100 becomes 150 and a destination at 80 becomes 30.
                int sourcePosition = listener.categoryIndex + 1;
                int destinationPosition = listener.secondCategoryIndex + 1;

                MainActivity.walletCursor.moveToPosition(destinationPosition);
                Long id2 = MainActivity.walletCursor.getLong(MainActivity.walletCursor.getColumnIndex("_id"));
                Double amntVal2 = Double.parseDouble(MainActivity.walletCursor.getString(MainActivity.walletCursor.getColumnIndex("amount")));
                Uri uri3 = PassbookContract.WalletColumns.contentUri;
                Uri updateUri2 = ContentUris.withAppendedId(uri3, id2);

                MainActivity.walletCursor.moveToPosition(sourcePosition);
                Long id1 = MainActivity.walletCursor.getLong(MainActivity.walletCursor.getColumnIndex("_id"));
                Double amntVal1 = Double.parseDouble(MainActivity.walletCursor.getString(MainActivity.walletCursor.getColumnIndex("amount")));
                Uri updateUri1 = ContentUris.withAppendedId(uri3, id1);

                ContentValues value2 = new ContentValues();
                ContentValues value1 = new ContentValues();

                Double newAmountVal1 = amntVal1 + amount;
                Double newAmountVal2 = amntVal2 - amount;

                value2.put("amount", listener.adapter.formatAmount(newAmountVal2));
                value1.put("amount", listener.adapter.formatAmount(newAmountVal1));
                listener.context.getContentResolver().update(updateUri1, value1, null, null);
                listener.context.getContentResolver().update(updateUri2, value2, null, null);
            }
            // The message depends only on the delete count, not on whether the balance updates
            // matched a row.
            if (rowsDeleted == 0) {
                Toast.makeText(listener.context, listener.context.getResources().getString(R.string.editor_delete_trans_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.context, listener.context.getResources().getString(R.string.editor_delete_trans_successful),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
