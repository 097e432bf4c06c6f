/*
 * Holds the constants that identify the push service's content provider, its database and table,
 * and the column names of its registration rows.
 */
package com.obbetia.framework.skysdk.push;

import android.net.Uri;
import android.provider.BaseColumns;

public class SkyPushProriderInfo {
    public static final String AUTOR = "com.elraro.push.provider.ProviderAuth";
    public static final String PUSHTABLENAME = "pushinfos";
    public static final String DBNAME = "push.db";
    public static final int PUSHDBVERSION = 5;
    public static final int PUSHREGURICODE = 1;
    /**
     * Built from the same authority as AUTOR plus the regpushinfo path.
     */
    public static final Uri PUSHREGURI = Uri.parse("content://com.elraro.push.provider.ProviderAuth/regpushinfo");


    public static final class SkyPushMetaData implements BaseColumns {
        public static final String TABLE = "pushinfos";
        public static final String APPID = "appid";
        public static final String TOKEN = "token";
        public static final String PKGNAME = "pkgname";
        public static final String PUSHID = "pushid";
        /**
         * Orders rows by the BaseColumns _id, highest first.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }
}
