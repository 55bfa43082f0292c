/*
 * Creates or edits one passbook entry (a credit, a debit or a transfer between wallets) and keeps
 * the stored wallet balances in step with it. A null intent URI means a new entry. Otherwise
 * loader 0 fills the form from the entry's row, and the loaded amount is kept as originalAmount so
 * that edits and deletes can undo the entry's old effect. Loader 1 supplies the wallet rows in _id
 * order as walletCursor, which saveTransaction and deleteTransaction read by position. The
 * spinners list only active wallets, so toListPosition and toFilteredPosition translate between
 * spinner positions and indexes into the full wallet list.
 */
package com.labs.invicta.passbook;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.labs.invicta.passbook.database.PassbookContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Form state lives in fields shared across callbacks. The spinner listeners write transactionType,
 * categoryIndex and transferCategoryIndex. onLoadFinished writes the loaded entry's values and
 * walletCursor. The save and delete paths read all of them.
 */
public class editoractivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    //UI elements
    Spinner typeSpinner;
    Spinner categorySpinner;
    Spinner transferSpinner;
    EditText amountInput;
    EditText aboutInput;

    LinearLayout transferLayout;
    TextView noTransferView;
    TextView transferView;

    TextView currencyView;

    /**
     * Taken from the launching intent's data. Null selects the new-entry path in onCreate,
     * onPrepareOptionsMenu and saveTransaction; any other value selects the edit path.
     */
    private Uri transactionUri;

    //transaction type (credit, debit, transfer)
    int transactionType;
    // category index (which wallet)
    int categoryIndex;
    // index of transfer wallet
    int transferCategoryIndex;
    private int spinnerMode = 0; //0: all types, 1: without transfer option, 2: only transfer

    /**
     * Wallet rows from loader 1, sorted by _id. Save and delete treat a cursor position as the
     * real wallet index, and position 0 as the total row.
     */
    Cursor walletCursor;
    /**
     * Adding this amount to the entry's wallet reverses the loaded entry: a loaded credit of 50
     * gives -50, and a loaded debit or transfer of 50 gives 50. It stays 0 for a new entry.
     */
    double originalAmount;
    /**
     * These are spinner positions (active wallets only) of the loaded entry's wallet and of its
     * transfer wallet. transferWalletIndex is -1 for a non-transfer entry.
     */
    int walletIndex;
    int transferWalletIndex;
    /**
     * The type read from the loaded row, using the same codes as transactionType: 0 credit, 1
     * debit, 2 transfer.
     */
    int loadedType;

    /**
     * Set on the first touch of a watched input and never reset here. Back and up navigation ask
     * before discarding only when it is true.
     */
    private boolean modified = false;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            modified = true;
            // Returning false leaves the touch unconsumed, so the view still handles it as usual,
            // for example by taking focus or opening the spinner.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtrans);
        //enabling back button in actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        transactionUri = intent.getData();

        // Edit mode starts loader 0, which reads the one entry at transactionUri. New mode skips
        // it, so originalAmount, walletIndex and loadedType keep their default values.
        if (transactionUri == null) {
            setTitle(getString(R.string.editor_activity_title_new_trans));
            // Rebuilds the menu so that onPrepareOptionsMenu hides Delete for a new entry.
            invalidateOptionsMenu();
        } else {
            setTitle(getString(R.string.editor_activity_title_edit_trans));
            //initializing the CursorLoader
            getLoaderManager().initLoader(0, null, this);
        }
        // Loaders 1 and 2 both query the wallet table through the else branch of onCreateLoader.
        // onLoadFinished stores loader 1's result in walletCursor.
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, this);


        //Initialize Spinner's
        typeSpinner = findViewById(R.id.dialog_spinner_type);
        categorySpinner = findViewById(R.id.dialog_spinner_category);
        transferSpinner = findViewById(R.id.dialog_spinner_category2);
        //Initialize  amount EditText fields
        amountInput = findViewById(R.id.edittext_amount);
        noTransferView = findViewById(R.id.notransfer);
        transferLayout = findViewById(R.id.transfer);
        transferView = findViewById(R.id.transfer1);
        // LengthFilter caps the amount text at 9 characters, decimal point included.
        amountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(9)});
        //Initialize  input about transaction field
        aboutInput = findViewById(R.id.edittext_about);
        //Setting currency symbol
        currencyView = findViewById(R.id.currency4);
        currencyView.setText(getCurrencySymbol());
        //Initializing array of types of transactions
        String[] transactionTypeList = new String[]{"Add Money", "Pay/Send Money", "Transfer to Another Wallet"};
        //Array adapters for each spinners
        final ArrayAdapter<String> spinnerTypeListAdapter = new ArrayAdapter<String>(this, R.layout.spinner, transactionTypeList);
        // Both wallet spinners list MainActivity.activeWalletNames, so their positions count only
        // active wallets and pass through toListPosition before use.
        ArrayAdapter<String> spinnerCategoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner, MainActivity.activeWalletNames);
        ArrayAdapter<String> spinnerCategory2Adapter = new ArrayAdapter<String>(this, R.layout.spinner, MainActivity.activeWalletNames);
        //Setting array adapter to each spinner
        typeSpinner.setAdapter(spinnerTypeListAdapter);
        categorySpinner.setAdapter(spinnerCategoryAdapter);
        transferSpinner.setAdapter(spinnerCategory2Adapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // In mode 2 the adapter holds only the transfer item at position 0, so any
                // selection maps to type 2. Modes 0 and 1 use the position as the type code
                // directly. That fits mode 1, whose two items sit at positions 0 and 1.
                if (spinnerMode != 2) {
                    switch (i) {
                        case 0:
                            //If transaction type is credit, transfer spinner and text are set to invisible
                            transactionType = 0;
                            setTransferVisible(0);
                            break;
                        case 1:
                            //If transaction type is debit, transfer spinner and text are set to invisible
                            transactionType = 1;
                            setTransferVisible(0);
                            break;
                        case 2:
                            //If transaction type is "Transfer to Another Wallet", transfer spinner and text are set to visible
                            transactionType = 2;
                            setTransferVisible(1);
                            break;
                    }
                } else {
                    transactionType = 2;
                    setTransferVisible(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept as a real wallet index; a position with no matching active entry gives -1.
                categoryIndex = toListPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        transferSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                transferCategoryIndex = toListPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only these four views mark the form as modified. Text set by onLoadFinished does not,
        // since it is not a touch.
        amountInput.setOnTouchListener(touchListener);
        aboutInput.setOnTouchListener(touchListener);
        typeSpinner.setOnTouchListener(touchListener);
        categorySpinner.setOnTouchListener(touchListener);
    }

    // convert a spinner position (active wallets only) to the real index (including non active wallets)
    int toListPosition(int idx) {
        // -1, the position a Spinner reports when nothing is selected, passes through unchanged.
        if (idx == -1)
            return -1;
        // Counts active entries in MainActivity.walletActive until idx+1 have been seen and
        // returns the index reached. Example: walletActive [1,0,1,1] with idx 1 starts remaining
        // at 2; entry 0 brings it to 1, entry 2 brings it to 0, so 2 is returned.
        int remaining = idx + 1;
        ArrayList<Integer> walletActive = MainActivity.walletActive;

        for (int i = 0; i < walletActive.size(); i++) {
            if (walletActive.get(i) == 1)
                remaining--;
            if (remaining == 0)
                return i;
        }

        // Reached when there are fewer than idx+1 active entries.
        return -1;
    }

    // convert a real index to a spinner position by counting the active wallets after the first entry
    int toFilteredPosition(int idx) {
        // A stored -1 stays -1, which onLoadFinished uses to recognise a non-transfer entry.
        if (idx == -1)
            return -1;
        int countOn = 0;
        ArrayList<Integer> walletActive = MainActivity.walletActive;

        // Starts at 1, so entry 0 is never counted. Example: walletActive [1,0,1,1] with idx 3
        // counts entries 2 and 3 and returns 2; idx 0 returns 0.
        for (int i = 1; i < idx + 1; i++) {
            if (walletActive.get(i) == 1)
                countOn++;
        }

        return countOn;
    }

    // show the transfer views (1) or the non-transfer view (0)
    private void setTransferVisible(int i) {
        // 0 shows the single-wallet label and hides the second spinner and its label; any other
        // value does the reverse.
        if (i == 0) {
            noTransferView.setVisibility(View.VISIBLE);
            transferLayout.setVisibility(View.GONE);
            transferView.setVisibility(View.GONE);
        } else {
            noTransferView.setVisibility(View.GONE);
            transferLayout.setVisibility(View.VISIBLE);
            transferView.setVisibility(View.VISIBLE);

        }
    }

    //To save new transactions or updating existing transactions into database, then close the editor
    public void saveTransaction() {
        String amountString = amountInput.getText().toString().trim();
        // An empty field, or a value of 0 or less, is refused with a toast and the editor stays
        // open. Text that is not a number makes parseDouble throw NumberFormatException.
        if (amountString.matches("") || Double.parseDouble(amountString) <= 0) {
            Toast.makeText(this, getString(R.string.input_amount), Toast.LENGTH_SHORT).show();
        } else {
            // Only a transfer has a second wallet. For other types the transfer spinner may still
            // hold an earlier pick, which is reset below.
            if (transactionType == 2 && categoryIndex == transferCategoryIndex)
                Toast.makeText(this, "Both wallets cannot be same", Toast.LENGTH_SHORT).show();
            else {
                String aboutString = aboutInput.getText().toString().trim();

                // A non-transfer save therefore stores category1 as -1, and howString names only
                // one wallet.
                if (transactionType != 2)
                    transferCategoryIndex = -1;

                if (transactionUri == null && TextUtils.isEmpty(amountString)) {
                } else {
                    String howString;
                    // A non-empty note is stored as a blank line, the text and a newline.
                    // onLoadFinished trims it back when the entry is reopened.
                    if (aboutString.matches(""))
                        aboutString = "";
                    else
                        aboutString = "\n\n" + aboutString + "\n";
                    //assigning value to howString according to transaction type
                    if (transactionType == 0)
                        howString = "Credited to ";
                    else if (transactionType == 1)
                        howString = "Debited from ";
                    else
                        howString = "Transferred from ";

                    // howString reads, for example, Debited from Cash or Transferred from Cash to
                    // Bank. It takes names from the full walletNames list at the real indexes.
                    howString += MainActivity.walletNames.get(categoryIndex);
                    String category2 = "";
                    if (transferCategoryIndex != -1) {
                        category2 = MainActivity.walletNames.get(transferCategoryIndex);
                        howString += " to ";
                    }
                    howString += category2;
                    //Initialize the ContentValues to hold data to insert into database
                    ContentValues values = new ContentValues();
                    //Putting values into ContentValue to pass it to Content Resolver
                    values.put("amount", amountString);
                    values.put("about", aboutString);
                    // Wallet indexes are stored one lower than the real index, so real index 3 is
                    // saved as 2. A missing transfer wallet stays -1 rather than becoming -2.
                    values.put("category", categoryIndex - 1);
                    if (transferCategoryIndex != -1)
                        values.put("category1", transferCategoryIndex - 1);
                    else
                        values.put("category1", transferCategoryIndex);
                    values.put("transhow", howString);
                    values.put("type", transactionType);

                    if (transactionUri == null) {
                        Calendar calendar = Calendar.getInstance();
                        // hh is the 12-hour clock, so the am or pm suffix is added from
                        // Calendar.AM_PM, where 0 is AM. The pattern is formatted in the device's
                        // default locale.
                        SimpleDateFormat mdformat = new SimpleDateFormat("EEE, MMM d, yyyy, hh:mm");
                        String time;
                        if (calendar.get(Calendar.AM_PM) == 0)
                            time = mdformat.format(calendar.getTime()) + " am\n";
                        else
                            time = mdformat.format(calendar.getTime()) + " pm\n";
                        values.put("time", time);
                        Uri newUri = getContentResolver().insert(PassbookContract.TransColumns.contentUri, values);    // Uri of database where you want to insert data
                        if (newUri == null) {
                            Toast.makeText(this, getString(R.string.editor_insert_trans_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.editor_insert_trans_successful), Toast.LENGTH_SHORT).show();
                        }
                        // A credit or debit changes its wallet and the total row by the same
                        // amount. A transfer only moves money between two wallets, so the total
                        // row is left alone.
                        if (transactionType != 2) {
                            // walletCursor must already hold loader 1's result. It stays null
                            // until a non-empty wallet cursor has been delivered.
                            walletCursor.moveToPosition(categoryIndex);
                            Long selectedId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double selectedAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));

                            Uri selectedIdUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, selectedId);    // content uri with id

                            // Position 0 is read as the total row. Both amounts are read before
                            // either update is made.
                            walletCursor.moveToFirst();
                            Long totalId = walletCursor.getLong(
                                    walletCursor.getColumnIndex("_id"));
                            Double totalAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri totalAmountUri = ContentUris.withAppendedId(  // content uri with id
                                    PassbookContract.WalletColumns.contentUri, totalId);  // take content uri of wallet

                            ContentValues walletValues = new ContentValues();
                            ContentValues totalWalletValues = new ContentValues();
                            if (selectedIdUri != null) {
                                // Example: a wallet of 100 and a total of 500 with a credit of 25
                                // give 125 and 525; a debit of 25 gives 75 and 475. Any other type
                                // leaves both unchanged.
                                if (transactionType == 0) {
                                    selectedAmount += Double.parseDouble(amountString);
                                    totalAmount += Double.parseDouble(amountString);
                                } else if (transactionType == 1) {
                                    selectedAmount -= Double.parseDouble(amountString);
                                    totalAmount -= Double.parseDouble(amountString);
                                }
                                walletValues.put("amount", formatAmount(selectedAmount));
                                getContentResolver().update(selectedIdUri, walletValues, null, null); // store updated value of amount in selectedIdUri
                                // update same value in totalAmountUri
                                totalWalletValues.put("amount", formatAmount(totalAmount));
                                getContentResolver().update(totalAmountUri, totalWalletValues, null, null);
                            }
                        } else {
                            // For a transfer, the source at categoryIndex pays and the destination
                            // at transferCategoryIndex receives. Example: a source of 100, a
                            // destination of 40 and an amount of 30 give 70 and 70.
                            walletCursor.moveToPosition(categoryIndex);
                            Long fromId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double fromAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri fromUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, fromId);

                            walletCursor.moveToPosition(transferCategoryIndex);
                            Long toId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double toAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri toUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, toId);

                            ContentValues fromWalletValues = new ContentValues();
                            ContentValues toWalletValues = new ContentValues();

                            fromAmount -= Double.parseDouble(amountString);
                            toAmount += Double.parseDouble(amountString);

                            toWalletValues.put("amount", formatAmount(toAmount));
                            fromWalletValues.put("amount", formatAmount(fromAmount));
                            getContentResolver().update(fromUri, fromWalletValues, null, null);
                            getContentResolver().update(toUri, toWalletValues, null, null);
                        }
                    } else {
                        // Edit: the row at transactionUri is overwritten with the new values, then
                        // the balances move by the difference between the old entry and the new
                        // one.
                        int rowsAffected = getContentResolver().update(transactionUri, values, null, null);
                        if (rowsAffected == 0) {
                            Toast.makeText(this, getString(R.string.editor_update_trans_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.editor_update_trans_successful), Toast.LENGTH_SHORT).show();
                        }

                        // A loaded credit or debit opens with only those two types (spinnerMode
                        // 1), so this branch switches only between credit and debit. The old type
                        // and the new type may differ.
                        if (transactionType != 2) {
                            // Real index of the wallet that the loaded entry used, compared with
                            // the newly chosen categoryIndex.
                            int listIndex = toListPosition(walletIndex);
                            if (categoryIndex == listIndex) {
                                walletCursor.moveToPosition(categoryIndex);
                                Long selectedId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                                Double selectedAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));

                                Uri selectedIdUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, selectedId);

                                walletCursor.moveToFirst();
                                Long totalId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                                Double totalAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                                Uri totalAmountUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, totalId);

                                ContentValues walletValues = new ContentValues();
                                if (selectedIdUri != null) {
                                    ContentValues totalWalletValues = new ContentValues();

                                    if (transactionType == 0) {
                                        // Adding originalAmount undoes the old entry. Example: an
                                        // old credit of 50 (originalAmount -50) edited to a credit
                                        // of 80 gives +30. An old debit of 50 (originalAmount 50)
                                        // edited to a credit of 20 gives +70.
                                        selectedAmount += (Double.parseDouble(amountString) + originalAmount);    //Increase/Decrease selected index account value by amountString - original
                                        totalAmount += (Double.parseDouble(amountString) + originalAmount); //Increase/Decrease net amount by amountString - original

                                    } else if (transactionType == 1) {
                                        // The same rule for a debit: the wallet moves by
                                        // originalAmount minus the new amount. An old debit of 50
                                        // edited to a debit of 80 gives -30. An old credit of 50
                                        // (originalAmount -50) edited to a debit of 20 gives -70.
                                        selectedAmount -= (Double.parseDouble(amountString) - originalAmount);
                                        totalAmount -= (Double.parseDouble(amountString) - originalAmount);

                                    }
                                    walletValues.put("amount", formatAmount(selectedAmount));

                                    getContentResolver().update(selectedIdUri, walletValues, null, null);
                                    totalWalletValues.put("amount", formatAmount(totalAmount));
                                    getContentResolver().update(totalAmountUri, totalWalletValues, null, null);
                                }
                            } else {
                                // The wallet changed. The new amount is applied to the newly
                                // chosen wallet, and the old entry is reversed on the previous
                                // wallet at listIndex. Row 0, Your Total, moves by the net of
                                // both changes.
                                walletCursor.moveToPosition(categoryIndex);
                                Long catId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                                Double catAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                                Uri catUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, catId);

                                walletCursor.moveToPosition(listIndex);
                                Long previousId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                                Double previousAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                                Uri previousUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, previousId);

                                if (catUri != null) {
                                    ContentValues catWalletValues = new ContentValues();
                                    ContentValues previousWalletValues = new ContentValues();

                                    // Example: an old debit of 50 on wallet A (originalAmount 50)
                                    // edited to a credit of 20 on wallet B gives B +20 and A +50.
                                    if (transactionType == 0) {
                                        catAmount += Double.parseDouble(amountString);
                                        previousAmount += originalAmount;

                                    } else if (transactionType == 1) {
                                        catAmount -= Double.parseDouble(amountString);
                                        previousAmount += originalAmount;
                                    }
                                    catWalletValues.put("amount", formatAmount(catAmount));
                                    previousWalletValues.put("amount", formatAmount(previousAmount));

                                    getContentResolver().update(catUri, catWalletValues, null, null);
                                    getContentResolver().update(previousUri, previousWalletValues, null, null);

                                    // The total row becomes its stored amount plus the signed new
                                    // amount plus originalAmount. In the example above that is +20
                                    // + 50 = +70.
                                    walletCursor.moveToFirst();
                                    ContentValues sumValues = new ContentValues();
                                    sumValues.put("amount", formatAmount(Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")))
                                            + (transactionType == 0 ? 1 : -1) * Double.parseDouble(amountString) + originalAmount));
                                    getContentResolver().update(ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri,
                                            walletCursor.getLong(walletCursor.getColumnIndex("_id"))), sumValues, null, null);
                                }
                            }
                        } else {
                            // Real indexes of the loaded entry's source and destination. Below,
                            // selected and selectedTransfer are the new source and destination.
                            int walletIdx = toListPosition(walletIndex);
                            int transferWalletIdx = toListPosition(transferWalletIndex);

                            // All four wallets are looked up before any arithmetic. Two of them
                            // may be the same row, and then the later update to that row is the
                            // one that stays.
                            walletCursor.moveToPosition(categoryIndex);
                            Long selectedId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double selectedAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri selectedIdUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, selectedId);

                            walletCursor.moveToPosition(transferCategoryIndex);
                            Long selectedTransferId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double selectedTransferAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri selectedTransferIdUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, selectedTransferId);

                            walletCursor.moveToPosition(transferWalletIdx);
                            Long oldDestinationId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double oldDestinationAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri oldDestinationUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, oldDestinationId);

                            walletCursor.moveToPosition(walletIdx);
                            Long oldSourceId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                            Double oldSourceAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                            Uri oldSourceUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, oldSourceId);

                            ContentValues selectedValues = new ContentValues();
                            ContentValues selectedTransferValues = new ContentValues();
                            ContentValues oldDestinationValues = new ContentValues();
                            ContentValues oldSourceValues = new ContentValues();

                            // Each match adds a distinct code. 3 or 9 means the new source is the
                            // old source or the old destination; 27 or 81 means the new
                            // destination is the old source or the old destination. Every sum of
                            // one source code and one destination code is different, so changeType
                            // tells which matches occurred.
                            int changeType = 0;
                            // Source unchanged. Example: an old transfer A to B of 50 edited to A
                            // to C of 80 gives A +50-80 = -30.
                            if (categoryIndex == walletIdx) {
                                selectedAmount += (originalAmount - Double.parseDouble(amountString));
                                oldSourceAmount += (originalAmount - Double.parseDouble(amountString));
                                changeType = 3;
                            } else if (categoryIndex == transferWalletIdx) {
                                // The new source is the old destination: it gives back the old
                                // amount and pays the new one.
                                oldDestinationAmount += (-originalAmount - Double.parseDouble(amountString));
                                selectedAmount += (-originalAmount - Double.parseDouble(amountString));
                                changeType = 9;
                            }
                            if (transferCategoryIndex == walletIdx) {
                                // The new destination is the old source: it regains the old
                                // amount and receives the new one.
                                oldSourceAmount += (originalAmount + Double.parseDouble(amountString));
                                selectedTransferAmount += (originalAmount + Double.parseDouble(amountString));
                                changeType += 27;
                            } else if (transferCategoryIndex == transferWalletIdx) {
                                // Destination unchanged: it gives back the old amount and receives
                                // the new one. Example: an old transfer A to B of 50 edited to C
                                // to B of 20 gives B -50+20 = -30.
                                selectedTransferAmount += (-originalAmount + Double.parseDouble(amountString));
                                oldDestinationAmount += (-originalAmount + Double.parseDouble(amountString));
                                changeType += 81;
                            }
                            // No wallet is shared with the old entry. The old transfer is undone
                            // on both old wallets and the new one is applied to both new wallets.
                            // Example: old A to B of 50, new C to D of 20: A +50, B -50, C -20, D
                            // +20.
                            if (changeType == 0) {
                                selectedAmount -= Double.parseDouble(amountString);
                                selectedTransferAmount += Double.parseDouble(amountString);
                                oldDestinationAmount -= originalAmount;
                                oldSourceAmount += originalAmount;

                            } else if (changeType == 3 || changeType == 9) {
                                // The new source shares a row with an old wallet, so the undo of
                                // the old transfer reaches the other old wallet (the value for the
                                // shared row is overwritten by the later write) and the new
                                // destination receives the new amount.
                                oldDestinationAmount -= originalAmount;
                                oldSourceAmount += originalAmount;
                                selectedTransferAmount += Double.parseDouble(amountString);
                            } else if (changeType == 27 || changeType == 81) {
                                // Likewise when the new destination shares a row with an old
                                // wallet; the new source pays the new amount.
                                oldDestinationAmount -= originalAmount;
                                oldSourceAmount += originalAmount;
                                selectedAmount -= Double.parseDouble(amountString);
                            }

                            // Sums 84 (same source and destination as before) and 36 (the two
                            // swapped) reach this point with every row already adjusted above.
                            // Example: an old transfer A to B of 50 edited to B to A of 20 gives A
                            // +70 and B -70.
                            selectedValues.put("amount", formatAmount(selectedAmount));

                            selectedTransferValues.put("amount", formatAmount(selectedTransferAmount));

                            oldDestinationValues.put("amount", formatAmount(oldDestinationAmount));

                            oldSourceValues.put("amount", formatAmount(oldSourceAmount));

                            // Old wallets are written first and new ones last, so where rows
                            // coincide, the value computed for the new source or destination is
                            // the one stored.
                            getContentResolver().update(oldSourceUri, oldSourceValues, null, null);
                            getContentResolver().update(oldDestinationUri, oldDestinationValues, null, null);
                            getContentResolver().update(selectedIdUri, selectedValues, null, null);
                            getContentResolver().update(selectedTransferIdUri, selectedTransferValues, null, null);
                        }
                    }
                }
                // Only a save that passed the checks above closes the editor; a refused one keeps
                // the input for the user to correct.
                finish();
            }
        }
    }

    //format the amount
    String formatAmount(double value) {
        // Whole values are stored without decimals and others with two: 150.0 becomes "150" and
        // 12.5 becomes "12.50". Infinity and NaN fail the first test and go through %.2f. Locale.US
        // keeps the point that parseDouble reads back.
        if (value == Math.rint(value) && !Double.isInfinite(value))
            return String.format(Locale.US, "%.0f", value);
        return String.format(Locale.US, "%.2f", value);
    }

    //Getting currency symbol from the Shared Preferences
    String getCurrencySymbol() {
        // Falls back to $ when no currency preference is stored.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString("currency", "$");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection;
        //specifying the columns needed from database
        //for Transaction values
        if (id == 0) {
            projection = new String[]{
                    "_id",
                    "amount",
                    "time",
                    "about",
                    "category",
                    "category1",
                    "type"
            };
            // Loader 0 reads the row at transactionUri, and onLoadFinished fills the form from the
            // first row of the result.
            return new CursorLoader(this,//Parent activity context
                    transactionUri,//table to query
                    projection,//projection to return
                    null,//no selection
                    null,//no selection arguments
                    null);//default sort order
        } else {
            projection = new String[]{
                    "_id",
                    "name",
                    "amount",
                    "active"
            };
            // Save and delete read this cursor by position, taking position 0 as the total and
            // position n as the wallet at real index n, so this _id order matters.
            return new CursorLoader(this,//Parent activity context
                    PassbookContract.WalletColumns.contentUri,//table to query
                    projection,//projection to return
                    null,//no selections
                    null,//no selection arguments
                    "_id ASC");//sort by id
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty or null cursor is ignored, which leaves the previous fields and
        // walletCursor as they were.
        if (data != null && data.getCount() >= 1) {
            switch (loader.getId()) {
                case 0:
                    if (data.moveToFirst()) {
                        int amountColumnIndex = data.getColumnIndex("amount");
                        int aboutColumnIndex = data.getColumnIndex("about");
                        int categoryColumnIndex = data.getColumnIndex("category");
                        int category1ColumnIndex = data.getColumnIndex("category1");
                        int typeColumnIndex = data.getColumnIndex("type");

                        String transAmount = data.getString(amountColumnIndex);
                        String transAbout = data.getString(aboutColumnIndex);

                        // Stored indexes are one below the real index. toFilteredPosition turns
                        // them into spinner positions, and a stored -1 in category1 stays -1.
                        walletIndex = toFilteredPosition(data.getInt(categoryColumnIndex));
                        transferWalletIndex = toFilteredPosition(data.getInt(category1ColumnIndex));

                        loadedType = data.getInt(typeColumnIndex);
                        amountInput.setText(transAmount);
                        aboutInput.setText(transAbout.trim());
                        categorySpinner.setSelection(walletIndex);
                        // This selection uses the three-item adapter set in onCreate. The adapter
                        // is replaced just below and the selection is set again.
                        typeSpinner.setSelection(loadedType);
                        // A transfer entry locks the type list to the single transfer item (mode
                        // 2). Any other entry gets only Add and Pay (mode 1), so an edit cannot
                        // turn a transfer into a credit or debit, or the reverse.
                        if (transferWalletIndex > -1) {
                            spinnerMode = 2;
                            String[] transactionTypeList = new String[]{"Transfer to Another Wallet"};
                            ArrayAdapter<String> spinnerTypeListAdapter = new ArrayAdapter<String>(this, R.layout.spinner, transactionTypeList);
                            // spinnerMode is set before the adapter is replaced, so a selection
                            // callback from the new one-item list maps to type 2 and shows the
                            // transfer views.
                            typeSpinner.setAdapter(spinnerTypeListAdapter);
                            typeSpinner.setSelection(0);
                            transferSpinner.setSelection(transferWalletIndex);
                        } else {
                            spinnerMode = 1;
                            String[] transactionTypeList = new String[]{"Add Money", "Pay/Send Money"};
                            ArrayAdapter<String> spinnerTypeListAdapter = new ArrayAdapter<String>(this, R.layout.spinner, transactionTypeList);
                            typeSpinner.setAdapter(spinnerTypeListAdapter);
                            typeSpinner.setSelection(loadedType);
                        }

                        // Example: a loaded credit of 40 gives -40; a loaded debit or transfer of
                        // 40 gives 40.
                        originalAmount = 0;
                        if (loadedType == 0) {
                            originalAmount = -Double.parseDouble(transAmount);
                        } else if (loadedType == 1) {
                            originalAmount = Double.parseDouble(transAmount);
                        } else {
                            originalAmount = Double.parseDouble(transAmount);
                        }
                    }
                    break;
                case 1:
                    // Kept for position reads in saveTransaction and deleteTransaction; a later
                    // non-empty delivery replaces it.
                    walletCursor = data;

                    break;
            }
        }
    }


    //Action the call when the user clicks on the back button in app
    @Override
    public void onBackPressed() {
        // With no touch on a watched input the activity closes at once. Otherwise Discard finishes
        // it and Keep editing only closes the dialog.
        if (!modified) {
            super.onBackPressed();
            return;
        }
        showUnsavedChangesDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes no action for any loader id.
        switch (loader.getId()) {
            case 0:
                break;
        }
    }

    //inflate the menu options from menu_editor.xml file
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    //Hide "Delete" option in the menu if we are adding a new transaction
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete is hidden only in new-entry mode; Save shows in both modes.
        if (transactionUri == null) {
            MenuItem menuItem = menu.findItem(R.id.action_delete);
            menuItem.setVisible(false);
        }
        return true;
    }

    //Actions to perform when user selects an Options item from the menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Saving new transaction or updating existing transaction on selecting "Save"
            case R.id.action_save:
                saveTransaction();
                return true;
            //Opening a dialog to confirm deleting of transaction.
            case R.id.action_delete:
                showDeleteConfirmation();
                return true;
            //Navigating back to parent activity on click of "back" button in Appbar.
            case android.R.id.home:
                // Up navigation uses the same modified check as onBackPressed but returns to the
                // parent screen instead of finishing.
                if (!modified) {
                    NavUtils.navigateUpFromSameTask(editoractivity.this);
                    return true;
                }
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                NavUtils.navigateUpFromSameTask(editoractivity.this);
                            }
                        };
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Function to show typical "Unsaved changes" dialog to inform user of unsaved changes.
    private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButtonClickListener) {
        // The caller decides what Discard does: onBackPressed passes a finish, and up navigation
        // passes a return to the parent screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Function to show the "Delete confirmation" dialog to reconfirm the deletion of transaction
    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_dialog_msg);
        // Deletion runs only from the Delete button; Cancel just closes the dialog.
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //if USer clicks "Delete" on the dialog, transaction is deleted from database and user is navigated to the parent activity
                deleteTransaction(transactionUri);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //if USer clicks "Cancel" on the dialog, the dialog is dismissed.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reverses the deleted entry's effect on the wallets when its row was removed, then always
     * closes the activity, even when deleteUri is null.
     */
    void deleteTransaction(Uri deleteUri) {
        if (deleteUri != null) {
            int rowsDeleted = getContentResolver().delete(deleteUri, null, null);
            // The balances are reversed only when the row was removed here, not by an earlier
            // delete.
            if (rowsDeleted > 0 && transactionType != 2) {
                // For a non-transfer entry, the entry's wallet and the total row each get
                // originalAmount. Example: deleting a credit of 40 (originalAmount -40) from a
                // wallet of 100 and a total of 500 gives 60 and 460.
                walletCursor.moveToPosition(toListPosition(walletIndex));
                Long updateId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                Double updateAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                Uri updateContentUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, updateId);

                walletCursor.moveToFirst();
                Long totalId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                Double totalAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                Uri totalAmountUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, totalId);

                ContentValues updateValues = new ContentValues();
                if (updateContentUri != null) {
                    ContentValues totalValues = new ContentValues();
                    if (loadedType == 0 || loadedType == 1) {
                        updateAmount += originalAmount;
                        totalAmount += originalAmount;
                    }
                    updateValues.put("amount", formatAmount(updateAmount));
                    getContentResolver().update(updateContentUri, updateValues, null, null);

                    totalValues.put("amount", formatAmount(totalAmount));
                    getContentResolver().update(totalAmountUri, totalValues, null, null);
                }
            } else if (rowsDeleted > 0) {
                // For a transfer, the destination gives back originalAmount and the source regains
                // it. Example: deleting a transfer of 30 when the source holds 70 and the
                // destination 70 gives 100 and 40.
                int fromIndex = toListPosition(walletIndex);
                int toIndex = toListPosition(transferWalletIndex);

                walletCursor.moveToPosition(toIndex);
                Long updateToId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                Double updateToAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                Uri updateToUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, updateToId);

                walletCursor.moveToPosition(fromIndex);
                Long updateFromId = walletCursor.getLong(walletCursor.getColumnIndex("_id"));
                Double updateFromAmount = Double.parseDouble(walletCursor.getString(walletCursor.getColumnIndex("amount")));
                Uri updateFromUri = ContentUris.withAppendedId(PassbookContract.WalletColumns.contentUri, updateFromId);

                ContentValues updateToValues = new ContentValues();
                ContentValues updateFromValues = new ContentValues();
                updateToAmount -= originalAmount;
                updateFromAmount += originalAmount;

                updateToValues.put("amount", formatAmount(updateToAmount));
                updateFromValues.put("amount", formatAmount(updateFromAmount));

                getContentResolver().update(updateFromUri, updateFromValues, null, null);
                getContentResolver().update(updateToUri, updateToValues, null, null);
            }

            // rowsDeleted of 0 means nothing matched deleteUri, so no balance was touched above
            // and only the failure toast shows.
            if (rowsDeleted == 0)
                Toast.makeText(this, getString(R.string.editor_delete_trans_failed), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(R.string.editor_delete_trans_successful), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

}
