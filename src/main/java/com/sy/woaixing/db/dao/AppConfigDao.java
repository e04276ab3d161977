/*
 * Lazily created singleton DAO for AppConfigInfo rows in the V2 database, built on an AppDbHelper;
 * it adds no queries beyond those V2Dao provides.
 */
package com.sy.woaixing.db.dao;

import android.content.Context;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.AppConfigInfo;
import com.sy.woaixing.db.AppDbHelper;
import com.sy.woaixing.db.V2Dao;

/**
 * app配置信息Dao 目前存在V2DB
 *
 */

public class AppConfigDao extends V2Dao<AppConfigInfo> {


    private static AppConfigDao instance;
    private Context context;

    private App app;



    private AppConfigDao(Context context) {
        super(new AppDbHelper(context));

        this.context = context;
        this.app = ((App) this.context.getApplicationContext());

    }


    /**
     * Only the context from the first call is used; every later call returns that same instance.
     */
    public static AppConfigDao getInstance(Context context){

        if(instance == null){
            instance = new AppConfigDao(context);
        }
        return instance;
    }




}
