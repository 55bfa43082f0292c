/*
 * Binds transaction rows from a cursor into list items, choosing one of three layouts by the row's
 * type column. Each bound row gets three click handlers. Tapping the row toggles a hidden panel,
 * and edit opens editoractivity on that transaction's URI only if both its wallets are enabled.
 * Delete hands the row's values to a TransactionDeleteListener. formatAmount is also used by the
 * delete path, so balances written there share one text form.
 */
package com.labs.invicta.passbook;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.labs.invicta.passbook.database.PassbookContract;

import java.util.Locale;

public class TransactionListAdapter extends CursorAdapter {

    public TransactionListAdapter(Context context, Cursor c) {
        super(context, c, 0);
    }

    /**
     * Any type other than 0 or 1 is folded into 2, which keeps the view type inside the range 0 to
     * 2 that getViewTypeCount declares.
     */
    private int getTransactionType(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        if (type == 0) {
            return 0;
        } else if (type == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Index -1 is always treated as enabled. Any other index is looked up one place higher in
     * MainActivity.walletActive, the same + 1 shift the delete code uses on the wallet cursor, and
     * is enabled only when that entry is 1. For example, index 2 reads entry 3.
     */
    boolean isPositionEnabled(int index) {
        if (index == -1) {
            return true;
        } else {
            int value = MainActivity.walletActive.get(index + 1);
            return (value == 1);
        }
    }

    /**
     * Whole numbers lose their decimals and other values keep two. For example, 12.0 gives "12"
     * and 12.5 gives "12.50". Infinity fails the first test and goes through "%.2f". Locale.US keeps
     * the point that parseDouble reads back, whatever the device's locale.
     */
    String formatAmount(double amount) {
        // Negative whole values take the same path, so -7.0 gives "-7". NaN fails the equality
        // test and goes through "%.2f".
        if (amount == Math.rint(amount) && !Double.isInfinite(amount)) {
            return String.format(Locale.US, "%.0f", amount);
        } else {
            return String.format(Locale.US, "%.2f", amount);
        }
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        TextView exchange_amount = view.findViewById(R.id.exchange_amount);
        TextView exchange_type = view.findViewById(R.id.exchange_type);
        TextView exchange_about = view.findViewById(R.id.exchange_about);
        TextView exchange_time = view.findViewById(R.id.exchange_time);
        TextView exchange_currency = view.findViewById(R.id.currency5);
        TextView exchange_sign = view.findViewById(R.id.exchange_sign);
        final LinearLayout hiddenLayout = view.findViewById(R.id.exchange_hidden);
        LinearLayout main = view.findViewById(R.id.main);
        LinearLayout edit_main = view.findViewById(R.id.exchange_edit_main);
        LinearLayout delete_main = view.findViewById(R.id.exchange_delete_main);
        // getItemId returns this row's _id, which fixes the transaction every handler below acts
        // on.
        final long rowId = getItemId(cursor.getPosition());

        int columnIndex_amount = cursor.getColumnIndex("amount");
        int columnIndex_category = cursor.getColumnIndex("category");
        int columnIndex_category1 = cursor.getColumnIndex("category1");
        int columnIndex_type = cursor.getColumnIndex("type");
        int columnIndex_about = cursor.getColumnIndex("about");
        int columnIndex_time = cursor.getColumnIndex("time");
        int columnIndex_transhow = cursor.getColumnIndex("transhow");

        // These values are final because the click handlers created below capture them. They are
        // the values at bind time and are not re-read on click.
        final String amount_exchange = cursor.getString(columnIndex_amount).trim();
        String about_exchange = cursor.getString(columnIndex_about).trim();
        String time_exchange = cursor.getString(columnIndex_time).trim();
        final int categoryIndex = cursor.getInt(columnIndex_category);
        final int secondCategoryIndex = cursor.getInt(columnIndex_category1);
        final int transactionType = cursor.getInt(columnIndex_type);
        String transhow = cursor.getString(columnIndex_transhow);

        exchange_amount.setText(amount_exchange);
        exchange_time.setText(time_exchange);
        exchange_type.setText(transhow);
        exchange_about.setText(about_exchange);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "$" when no currency has been saved.
        String currency = sharedPreferences.getString("currency", "$");
        exchange_currency.setText(currency);

        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hiddenLayout.getVisibility() == View.GONE) {
                    hiddenLayout.setVisibility(View.VISIBLE);
                } else {
                    hiddenLayout.setVisibility(View.GONE);
                }
            }
        });

        edit_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the main and the second wallet index must pass; an index of -1 always
                // passes for its slot.
                if (isPositionEnabled(categoryIndex) && isPositionEnabled(secondCategoryIndex)) {
                    Intent intent = new Intent(context, editoractivity.class);
                    Uri uri = ContentUris.withAppendedId(PassbookContract.TransColumns.contentUri, rowId);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    // Otherwise editing is refused with a message. The OK button has no action of
                    // its own, and the dialog closes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.edit_dialog_error_msg);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User clicked OK button
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // A new listener is attached on every bind, so a recycled view always deletes the row it
        // currently shows.
        delete_main.setOnClickListener(new TransactionDeleteListener(this, context, rowId, transactionType, amount_exchange, categoryIndex, secondCategoryIndex));
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the adapter's cursor to this position and returns it, so the type is read
        // from that row.
        Cursor cursor = (Cursor)getItem(position);
        return getTransactionType(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Uses the same 0, 1, other split as getTransactionType, so a view built here matches the
        // view type reported for its position.
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        if (type == 0) {
            return LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
        } else if (type == 1) {
            return LayoutInflater.from(context).inflate(R.layout.list_item1, viewGroup, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.list_item2, viewGroup, false);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
