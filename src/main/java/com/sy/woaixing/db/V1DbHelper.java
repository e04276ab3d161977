/*
 * Fixes the database file name, schema version and the two entity classes, and passes them to the
 * SmartDBHelper constructor.
 */
package com.sy.woaixing.db;

import android.content.Context;

import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.bean.NoticeInfo;

import lib.frame.module.db.dao.SmartDBHelper;

public class V1DbHelper extends SmartDBHelper {
    private static final String DB_NAME = "V1DB.db";
    private static final int dbVersion = 22;
    private static final Class[] entityClasses = {MsgBaseInfo.class, NoticeInfo.class};

    public V1DbHelper(Context context) {
        super(context, DB_NAME, null, dbVersion, entityClasses);
    }
}
