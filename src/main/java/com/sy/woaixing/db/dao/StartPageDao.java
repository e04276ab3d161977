/*
 * Lazily created singleton DAO for StartPageInfo rows in the V2 database via AppDbHelper; it
 * exposes only the operations inherited from V2Dao.
 */
package com.sy.woaixing.db.dao;

import android.content.Context;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.StartPageInfo;
import com.sy.woaixing.db.AppDbHelper;
import com.sy.woaixing.db.V2Dao;

/**
 * 开机启动页信息Dao
 *
 */

public class StartPageDao extends V2Dao<StartPageInfo> {


    private static StartPageDao instance;
    private Context context;

    private App app;

    private StartPageDao(Context context) {
        super(new AppDbHelper(context));

        this.context = context;
        this.app = ((App) this.context.getApplicationContext());
    }

    /**
     * Only the context from the first call is used; every later call returns that same instance.
     */
    public static StartPageDao getInstance(Context context) {

        if (instance == null) {
            instance = new StartPageDao(context);
        }
        return instance;
    }

}
