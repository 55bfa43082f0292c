/*
 * Shows active wallets with their name, stored amount and the chosen currency symbol, and gives
 * inactive rows an empty layout that is never filled. The active column is used directly as the
 * view type. It must therefore hold only 0 or 1, the two types getViewTypeCount allows.
 */
package com.labs.invicta.passbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class WalletListAdapter extends CursorAdapter {

    public WalletListAdapter(Context context, Cursor c) {
        super(context, c);
    }

    private int getActiveFlag(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("active"));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Inactive rows were built from null_view, so the text views below are not looked up for
        // them.
        if (cursor.getInt(cursor.getColumnIndex("active")) == 0) {
            return;
        }

        TextView wallet_list_currency = view.findViewById(R.id.wallet_list_currency);
        TextView wallet_list_amount = view.findViewById(R.id.wallet_list_amount);
        TextView wallet_list_name = view.findViewById(R.id.wallet_list_name);

        int columnIndex_name = cursor.getColumnIndex("name");
        // The amount text is shown as stored, with no reformatting here.
        String amnt = cursor.getString(cursor.getColumnIndex("amount")).trim();
        String name = cursor.getString(columnIndex_name).trim();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "$" when no currency has been saved, as the transaction list does.
        String currency = sharedPreferences.getString("currency", "$");

        wallet_list_currency.setText(currency);
        wallet_list_amount.setText(amnt);
        wallet_list_name.setText(name);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the cursor to this row before the flag is read.
        Cursor cursor = (Cursor)getItem(position);
        return getActiveFlag(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        if (cursor.getInt(cursor.getColumnIndex("active")) == 1) {
            return LayoutInflater.from(context).inflate(R.layout.wallet_item, viewGroup, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.null_view, viewGroup, false);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
