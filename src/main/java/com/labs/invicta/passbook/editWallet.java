/*
 * Lists wallets, adds new ones, and rebuilds the stored transhow text of transactions tied to one
 * wallet. Two loaders feed the screen. Loader 3 loads the wallet table into the list adapter.
 * Loader 4 loads transaction rows into a static cursor that outlives this instance. On creation,
 * when MainActivity.resumeStep is 2, the saved cursor is walked and each matching transaction gets
 * new text built from MainActivity.walletNames. Saving a wallet inserts it through the content
 * resolver and restarts the activity.
 */
package com.labs.invicta.passbook;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.labs.invicta.passbook.database.PassbookContract.TransColumns;
import com.labs.invicta.passbook.database.PassbookContract.WalletColumns;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class editWallet extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    EditText nameInput;
    WalletEditAdapter adapter;
    /**
     * Static field shared by every instance of this activity, written by loader 4.
     */
    static Cursor transactionCursor;

    /**
     * Same format as DatabaseHelper's version: a 12-hour time followed by " am" or " pm" and a
     * newline.
     */
    private String currentTimestamp(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, yyyy, hh:mm");
        String seperator = " am\n";
        if(c.get(Calendar.AM_PM) != 0){
            seperator = " pm\n";
        }
        return df.format(c.getTime()) + seperator;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Ids match those passed to initLoader in onCreate: 3 is the wallet list, 4 the
        // transactions.
        switch (loader.getId()){
            case 3:
                adapter.swapCursor(data);
                break;
            case 4:
                transactionCursor = data;
        }

    }

    /**
     * Trimming first means a name of only spaces is rejected, and the field is cleared either way.
     * On success the activity finishes and starts a fresh copy of itself.
     */
    public void saveNewWallet() {
        String name = nameInput.getText().toString().trim();
        nameInput.setText("");
        if(!name.matches("")) {

            //Creating the ContentValues object to be passed to ContentResolver
            ContentValues values = new ContentValues();
            values.put(WalletColumns.WALLET_NAME, name);
            values.put(WalletColumns.TIME,currentTimestamp());
            Uri newUri = getContentResolver().insert(WalletColumns.contentUri, values);

            if (newUri == null) {
                Toast.makeText(this, getString(R.string.editor_insert_wallet_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.editor_insert_wallet_successful), Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this,editWallet.class));
            }

        }
        else{
            Toast.makeText(this,"Enter valid wallet name",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks every row of c and rewrites transhow for each transaction whose category or category1
     * equals id. The text comes from its type and wallet names: type 0 reads "Credited to", 1
     * reads "Debited from", and any other value reads "Transferred from". walletNames is indexed
     * at category + 1, so type 1 with category 0 gives "Debited from " plus walletNames.get(1).
     */
    void updateTranshowForCategory(Cursor c, int id, Context context){


        if(c.moveToFirst()){
            while(!c.isAfterLast()){
                Long primaryKeyValue = c.getLong(c.getColumnIndex(TransColumns._ID));
                int category = c.getInt(c.getColumnIndex(TransColumns.CATEGORY));
                int category1 = c.getInt(c.getColumnIndex(TransColumns.CATEGORY1));
                int type = c.getInt(c.getColumnIndex(TransColumns.TYPE));
                if(id==category || id==category1){
                    String transhow = "";
                    if(type==0)
                        transhow += "Credited to ";
                    else if(type==1)
                        transhow += "Debited from ";
                    else transhow += "Transferred from ";
                    transhow += MainActivity.walletNames.get(category+1);
                    // A category1 of -1 marks no second wallet; with category 0 and category1 2,
                    // the text ends walletNames.get(1) + " to " + walletNames.get(3).
                    if(category1!=-1) {
                        transhow += " to " + MainActivity.walletNames.get(category1+1);
                    }

                    Uri updateUri = ContentUris.withAppendedId(TransColumns.contentUri, primaryKeyValue);
                    if (updateUri != null) {
                        // Create a ContentValues object holding the new transhow text
                        ContentValues values = new ContentValues();
                        values.put(TransColumns.TRANSHOW,transhow);
                        // Goes through the provider's single-row path, which replaces the null
                        // selection with an _id match for this row.
                        context.getContentResolver().update(updateUri, values, null, null);
                    }

                }
                c.moveToNext();
            }

        }
        // Reset even when the cursor has no rows, so the rewrite runs once each time resumeStep is
        // set to 2.
        MainActivity.resumeStep = 0;

    }

    @Override
    public void onBackPressed() {
        if(nameInput.hasFocus())
            nameInput.clearFocus();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_wallet);
        Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before the initLoader calls below, so it works on transactionCursor as last stored,
        // not on data loaded by this instance.
        if(MainActivity.resumeStep==2){
            updateTranshowForCategory(transactionCursor,MainActivity.pendingIndex,this);
        }
        ListView listView = findViewById(R.id.wallets);
        adapter = new WalletEditAdapter(this,null);
        listView.setAdapter(adapter);

        //Inflating the header view
        View header = getLayoutInflater().inflate(R.layout.newwalletsheader,null);
        nameInput = header.findViewById(R.id.new_wallet_name_enter);
        nameInput.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        TextView save = header.findViewById(R.id.new_wallet_name_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNewWallet();
            }
        });

        //Add the header view to the list
        listView.addHeaderView(header);
        //Initializing loader
        LoaderManager manager = getLoaderManager();
        manager.initLoader(3,null,this);
        manager.initLoader(4,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Any id other than 3 loads the transaction columns that updateTranshowForCategory reads;
        // wallets come newest first by _ID descending.
        if(i==3){
            String projection[] = new String[]{
                    WalletColumns._ID,
                    WalletColumns.TIME,
                    WalletColumns.WALLET_NAME,
                    WalletColumns.ACTIVE};
            return new CursorLoader(this,WalletColumns.contentUri, projection, null, null, WalletColumns._ID+" DESC");
        }
        else{
            String projection[] = new String[]{
                    TransColumns._ID,
                    TransColumns.CATEGORY,
                    TransColumns.CATEGORY1,
                    TransColumns.TRANSHOW,
                    TransColumns.TYPE};
            return new CursorLoader(this,TransColumns.contentUri, projection, null, null, null);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Empties the wallet list when the loader's data is no longer valid.
        adapter.swapCursor(null);

    }
}
