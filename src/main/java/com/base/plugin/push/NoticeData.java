/*
 * Names the table and columns that DatabaseHelper creates and DbManager reads and writes; these
 * must match the CREATE TABLE statement.
 */
package com.base.plugin.push;

import android.provider.BaseColumns;

public class NoticeData implements BaseColumns {

    public static final String NOTICE_TABLE_NAME = "noticetable";
    public static final String NOTICE_ID = "notice_id";
    public static final String NOTICE_KEY = "key";
    public static final String NOTICE_TIME = "time";
    public static final String CONTENT = "content";

}
