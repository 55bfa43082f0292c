/*
 * Lists wallets for editing, showing only rows that are active and whose _id is not 1; every other
 * row gets an empty layout and is left unbound. Each shown row has an options strip that expands
 * an action panel, an edit panel with a text field for renaming, and a delete control. All panel
 * changes go through one RowVisibilityListener per row. A successful rename writes the name
 * through the content resolver, closes the screen and sets a step and a pending index in
 * MainActivity statics.
 */
package com.labs.invicta.passbook;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.labs.invicta.passbook.database.PassbookContract;

public class WalletEditAdapter extends CursorAdapter {
    /**
     * Sets four parts of a row at once. Each argument shows its part when it is 1 and hides it
     * with GONE for any other value.
     */
    interface RowVisibilityListener {
        void setRowVisibility(
                int optionsLayoutVisibility,
                int hiddenLayoutVisibility,
                int hiddenEditLayoutVisibility,
                int editTextVisibility
        );
    }

    public WalletEditAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * Returns 0 for rows hidden from this list (inactive, or with _id 1) and 1 otherwise. The
     * early return in bindView tests the same condition and newView closely mirrors it, so all
     * three must change together.
     */
    private int getWalletKind(Cursor cursor) {
        int active = cursor.getInt(cursor.getColumnIndex("active"));
        long id = cursor.getInt(cursor.getColumnIndex("_id"));

        return (active == 0 || id == 1) ? 0 : 1;
    }

    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        int active = cursor.getInt(cursor.getColumnIndex("active"));
        final long id = cursor.getInt(cursor.getColumnIndex("_id"));

        // Hidden rows use the empty layout, whose views are not looked up or given handlers.
        if (active == 0 || id == 1) {
            return;
        }

        TextView list_wallet_time = view.findViewById(R.id.wallet_timestamp);
        TextView wallet_name = view.findViewById(R.id.new_wallet_name);
        final LinearLayout wallet_option = view.findViewById(R.id.new_wallets_click_options);
        final LinearLayout new_wallets_hide = view.findViewById(R.id.wallet_hidden_main);
        final LinearLayout new_wallets_hide_edit = view.findViewById(R.id.wallet_hidden_edit);
        LinearLayout new_wallets_edit = view.findViewById(R.id.wallet_edit_main);
        LinearLayout new_wallets_delete = view.findViewById(R.id.wallet_delete_main);
        LinearLayout new_wallet_save = view.findViewById(R.id.wallet_edit_save);
        LinearLayout new_wallet_cancel = view.findViewById(R.id.wallet_edit_cancel);
        final EditText walletEditText = view.findViewById(R.id.walletedittext);

        int columnIndex_name = cursor.getColumnIndex("name");
        String wallet_timestamp = cursor.getString(cursor.getColumnIndex("time")).trim();
        final String nameStr = cursor.getString(columnIndex_name).trim();

        // Created on each bind, it closes over this row's views, so each row's handlers change
        // only their own row.
        final RowVisibilityListener visibilityListener = new RowVisibilityListener() {
            @Override
            public void setRowVisibility(int optionsLayoutVisibility, int hiddenLayoutVisibility,
                                         int hiddenEditLayoutVisibility, int editTextVisibility) {
                if (optionsLayoutVisibility == 1) {
                    wallet_option.setVisibility(View.VISIBLE);
                } else {
                    wallet_option.setVisibility(View.GONE);
                }

                if (hiddenLayoutVisibility == 1) {
                    new_wallets_hide.setVisibility(View.VISIBLE);
                } else {
                    new_wallets_hide.setVisibility(View.GONE);
                }

                if (hiddenEditLayoutVisibility == 1) {
                    new_wallets_hide_edit.setVisibility(View.VISIBLE);
                } else {
                    new_wallets_hide_edit.setVisibility(View.GONE);
                }

                if (editTextVisibility == 1) {
                    walletEditText.setVisibility(View.VISIBLE);
                } else {
                    walletEditText.setVisibility(View.GONE);
                }
            }
        };

        wallet_name.setText(nameStr);
        // The edit field starts with the current name, so saving without changes writes the same
        // name back.
        walletEditText.setText(nameStr);

        list_wallet_time.setText(wallet_timestamp);
        wallet_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either the action panel or the edit panel is showing, a tap collapses both;
                // otherwise it opens the action panel.
                if ((new_wallets_hide.getVisibility() == View.VISIBLE) || (new_wallets_hide_edit.getVisibility() == View.VISIBLE)) {
                    visibilityListener.setRowVisibility(1, 0, 0, 0);
                } else {
                    visibilityListener.setRowVisibility(1, 1, 0, 0);
                }
            }
        });

        new_wallets_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second call sets all four parts and so decides the end state. The options
                // strip and action panel are hidden, and the edit panel and text field are shown.
                visibilityListener.setRowVisibility(1, 1, 1, 0);
                visibilityListener.setRowVisibility(0, 0, 1, 1);
            }
        });

        new_wallet_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the row to its collapsed state. The text field keeps whatever was typed
                // until the row is bound again.
                visibilityListener.setRowVisibility(1, 0, 0, 0);
            }
        });

        new_wallets_delete.setOnClickListener(new WalletDeleteListener(this, context, id));

        new_wallet_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = PassbookContract.WalletColumns.contentUri;
                Uri updateUri = ContentUris.withAppendedId(uri, id);

                if (updateUri != null) {
                    // Surrounding spaces are dropped. A name that is empty after trimming is
                    // ignored, with no update and no message.
                    String name = walletEditText.getText().toString().trim();

                    if (!name.matches("")) {
                        ContentValues values = new ContentValues();
                        values.put("name", name);
                        // Only the name column is written; balance and active flag are untouched.
                        int rowsUpdated = context.getContentResolver().update(updateUri, values, null, null);
                        if (rowsUpdated == 0) {
                            Toast.makeText(context, context.getResources().getString(R.string.editor_update_wallet_failed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.editor_update_wallet_successful),
                                    Toast.LENGTH_SHORT).show();
                            // On success the row collapses, then the context is cast to Activity
                            // and finished, so it must be an Activity.
                            visibilityListener.setRowVisibility(1, 0, 0, 0);
                            ((Activity) context).finish();
                            MainActivity.resumeStep = 1;
                            // The index is the wallet id minus 2, so wallet 5 gives 3 and wallet 2
                            // gives 0.
                            MainActivity.pendingIndex = (int) id - 2;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor)getItem(position);
        return getWalletKind(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        int active = cursor.getInt(cursor.getColumnIndex("active"));
        long id = cursor.getInt(cursor.getColumnIndex("_id"));

        // Active rows whose _id is not 1 get the editable layout; every other row gets null_view.
        if (active == 1 && id != 1) {
            return LayoutInflater.from(context).inflate(R.layout.new_wallets, viewGroup, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.null_view, viewGroup, false);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
