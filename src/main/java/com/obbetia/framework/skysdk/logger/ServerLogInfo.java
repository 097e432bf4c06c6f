/*
 * Holds the content-provider contract for a log store: the authority, content URIs, MIME types,
 * database and table names, numeric URI match codes and the column names of each table. The class
 * has no logic, only constants and nested metadata classes. Insert and content URIs for the same
 * table share one path, so they differ only in name and in the match code paired with them.
 */
package com.obbetia.framework.skysdk.logger;

import android.net.Uri;
import android.provider.BaseColumns;

public class ServerLogInfo {

    public static final String  AUTOR         = "com.elraro.logcatcher.ProviderAuth";
    public static final String  DBNAME        = "logs.db";

    public static final Uri   APPLOGINSERTURI          = Uri.parse("content://" + AUTOR + "/apploginfo");
    public static final Uri   CRASHLOGINSERTURI        = Uri.parse("content://" + AUTOR + "/crashloginfo");
    public static final Uri   APPLOGCONTENTURI         = Uri.parse("content://" + AUTOR + "/apploginfo");
    public static final Uri   CRASHLOGCONTENTURI       = Uri.parse("content://" + AUTOR + "/crashloginfo");
    public static final Uri   CRASHCHECKMD5URI         = Uri.parse("content://" + AUTOR + "/crashcheckmd5");
    public static final Uri   MSG_BACKUP_INSERT_URI    = Uri.parse("content://" + AUTOR + "/msgbackup");
    public static final Uri   MSG_BACKUP_CONTENT_URI   = Uri.parse("content://" + AUTOR + "/msgbackup");
    
    /**
     * Directory and single-item MIME types for cursor results, in the Android vnd.android.cursor
     * form.
     */
    public static final String CONTENT_TYPE      = "vnd.android.cursor.dir/vnd.provider.log";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.provider.log";
    public static final String  APPTABLENAME = "applogs";
    public static final String  CRASHTABLENAME = "crashlogs";
    public static final String  MSG_BACKUP_TABLE_NAME = "msgbackup";
    /**
     * Codes are distinct integers: app logs use 1 and 3, crash logs 2, 4 and 5, anchor logs 6 to
     * 8, and message backup 9 and 10.
     */
    public static final int APPLOGINSERTCODE = 1;
    public static final int APPLOGCONTENTCODE = 3;
    public static final int CRASHLOGINSERTCODE = 2;
    public static final int CRASHLOGCONTENTCODE = 4;
    public static final int CRASHCHECKMD5CODE = 5;
    public static final int MSG_BACKUP_INSERT_CODE = 9;
    public static final int MSG_BACKUP_CONTENT_CODE = 10;
    
    /**
     * Column names for the app log table. BaseColumns adds the _id column, and DEFAULT_SORT_ORDER,
     * the string _id desc, puts the highest _id first.
     */
    public static final class APPLogTableMetaData implements BaseColumns{
        
      public static final String TABLE="applogs";                            // table name
      
      public static final String PKGNAME="name";
      public static final String LOGTYPE="logtype";
      public static final String LOGTYPENAME="logtypename";
      public static final String LOGLEVEL="loglevel";
      public static final String LOGMESSAGE="logmessage";
      public static final String SUBMITREALTIME="realtime";
      public static final String ISSUBMIT="issubmit";
      public static final String PRODUCTID = "productid";      
      public static final String DEFAULT_SORT_ORDER = "_id desc";
      
    }

    /**
     * Same columns as the app log table, plus the logmsgcnt and logmsgmd5 columns.
     */
    public static final class CrashLogTableMetaData implements BaseColumns{
        
      /**
       * Same string as CRASHTABLENAME.
       */
      public static final String TABLE="crashlogs";  
      
      public static final String PKGNAME="name";
      public static final String LOGTYPE="logtype";
      public static final String LOGTYPENAME="logtypename";
      public static final String LOGLEVEL="loglevel";
      public static final String LOGMESSAGE="logmessage";
      public static final String LOGMSGCNT="logmsgcnt";
      public static final String LOGMSGMD5="logmsgmd5";
      public static final String SUBMITREALTIME="realtime";
      public static final String ISSUBMIT="issubmit";
      public static final String PRODUCTID = "productid";        
      public static final String DEFAULT_SORT_ORDER = "_id desc";
      
    }

    public static final int LOGDBVERSION_5_1 = 51;
    public static final int LOGDBVERSION_5_3 = 53;
    public static final int LOGDBVERSION = 5;
    /**
     * Column names for the message backup table, also sorted by _id in descending order.
     */
    public static final class MsgBackupTableMetaData implements BaseColumns{
        public static final String TABLE        = "msgbackup";
        public static final String PACKAGE         = "package";
        public static final String SUB_PACKAGE         = "subpackage";
        public static final String HOSTURL            = "hosturi";
        public static final String BACKUP_TYPE  = "backuptype";
        public static final String INSERT_TIME  = "inserttime";
        public static final String DEFAULT_SORT_ORDER = "_id desc";
      }
    /**
     * Anchor logs use their own database and table. ANCHORLOGINSERTURI and ANCHORLOGCONTENTURI
     * share one path, while the check URI has its own.
     */
    public static final Uri ANCHORLOGINSERTURI  = Uri.parse("content://" + AUTOR + "/anchorloginfo");

    public static final Uri ANCHORLOGCHECKNOSUBMITURI  = Uri.parse("content://" + AUTOR + "/anchorlogchecksub");
    public static final Uri ANCHORLOGCONTENTURI         = Uri.parse("content://" + AUTOR + "/anchorloginfo");
    public static final String  ANCHORDBNAME        = "anchorlogs.db";
    public static final String  ANCHORTABLENAME = "anchorlogs";
    public static final int ANCHORLOGINSERTCODE = 6;
    public static final int ANCHORLOGCONTENTCODE = 7;
    public static final int ANCHORLOGCHECKNOSUBMITURICODE = 8;
    /**
     * Column names for the anchor log table, also sorted with the highest _id first.
     */
    public static final class AnchorLogTableMetaData implements BaseColumns{
      public static final String TABLE="anchorlogs";                          // table name
      public static final String PKGNAME="name";
      public static final String ANCHORKEY="anchorkey";
      public static final String STARTTIME="starttime";
      public static final String ENDTIME="endtime";
      public static final String EXTRASTRING="extrastring";
      public static final String NEEDSUBMIT="needsubmit";
       
      public static final String DEFAULT_SORT_ORDER = "_id desc";
      
    }
}
