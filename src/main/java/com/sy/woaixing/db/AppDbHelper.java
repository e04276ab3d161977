/*
 * Defines the app's "V2DB.db" database for SmartDBHelper, at version 23, with the three entity
 * classes below. AppConfigDao, StartPageDao and UserDao each build one of these to back their
 * V2Dao.
 */
package com.sy.woaixing.db;

import android.content.Context;

import com.sy.woaixing.bean.AppConfigInfo;
import com.sy.woaixing.bean.StartPageInfo;
import com.sy.woaixing.bean.UserInfo;

import lib.frame.module.db.dao.SmartDBHelper;

/**
 * V2数据库创建的Helper
 *
 */

public class AppDbHelper extends SmartDBHelper {


    private static final String dbName = "V2DB.db";
    private static final int dbVersion = 23;

    private static final Class[] entityClasses = new Class[]{
            AppConfigInfo.class,
            UserInfo.class,
            StartPageInfo.class

    };


    public AppDbHelper(Context context) {
        super(context,dbName, null, dbVersion, entityClasses);
    }
}
