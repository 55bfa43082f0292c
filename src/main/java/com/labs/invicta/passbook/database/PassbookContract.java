package com.labs.invicta.passbook.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The Provider matches URIs against this authority.
 */
public class PassbookContract {

    //authority of the content provider
    public static final String authority = "com.labs.invicta.passbook";

    //uri for the content provider which is made of the scheme and the authority
    public static final Uri baseUri = Uri.parse("content://"+authority);

    //MIME types returned by the content provider
    public static final String TRANS_LIST = "vnd.android.cursor.dir/com.labs.invicta.passbook/trans";
    /**
     * Item types pair with the "/#" URIs and list types with the table URIs.
     */
    public static final String TRANS_ITEM = "vnd.android.cursor.item/com.labs.invicta.passbook/trans";
    public static final String WALLET_LIST = "vnd.android.cursor.dir/com.labs.invicta.passbook/wallet";
    public static final String WALLET_ITEM = "vnd.android.cursor.item/com.labs.invicta.passbook/wallet";

    //URI and columns for the requests to Transactions table
    public static final class TransColumns implements BaseColumns{

        /**
         * The "trans" path must match the one registered in the provider's matcher.
         */
        public static final Uri contentUri = Uri.withAppendedPath(baseUri,"trans");

        public static final String AMOUNT = "amount";
        public static final String ABOUT = "about";
        public static final String TIME = "time";
        public static final String CATEGORY = "category";
        /**
         * A value of -1 means no second wallet. The default is 0 in a fresh table but -1 in a
         * table upgraded from version 1.
         */
        public static final String CATEGORY1 = "category1";
        public static final String TRANSHOW = "transhow";
        /**
         * 0 credit, 1 debit, anything else transfer, as read in editWallet.
         */
        public static final String TYPE = "type";
    }

    //URI and columns for the requests to Wallet table
    public static final class WalletColumns implements BaseColumns{

        public static final Uri contentUri = Uri.withAppendedPath(baseUri,"wallet");

        /**
         * The column is called "name", not "wallet_name".
         */
        public static final String WALLET_NAME = "name";
        public static final String TIME = "time";
        public static final String AMOUNT = "amount";
        public static final String ACTIVE = "active";
    }

    
}
