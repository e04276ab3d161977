/*
 * Singleton DAO for UserInfo rows in the V2 database, where a row's type marks it as the login
 * user. saveUser demotes every current login row, marks the given user as the login user, then
 * updates the row with the same userId or inserts a new one. Its lookups return an empty UserInfo,
 * not null, when nothing matches, and App's login checks depend on that.
 */
package com.sy.woaixing.db.dao;

import android.content.Context;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.db.AppDbHelper;
import com.sy.woaixing.db.V2Dao;

import java.util.List;

import lib.frame.util.TextUtil;

/**
 * 用户数据库操作
 *
 */

public class UserDao extends V2Dao<UserInfo> {


    private static UserDao instance;
    private Context context;

    private App app;


    private UserDao(Context context) {
        super(new AppDbHelper(context));

        this.context = context;
        this.app = ((App) this.context.getApplicationContext());


    }


    public static UserDao getInstance(Context context) {

        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }


    /**
     * 查找用户
     */
    public UserInfo getUserByType(int type) {

        // type is bound as a string; the first matching row is returned, and no match gives an
        // empty UserInfo whose id is empty.
        List<UserInfo> currentUserList = queryList(null, "type=?", new String[]{type + ""}, null, null, null, null);


        return currentUserList != null && currentUserList.size() > 0 ? currentUserList.get(0) : new UserInfo();
    }


    /**
     * 重置当前用户
     */
    public void resetCurrentUserType() {
        // Turns every login-type row into a normal user in one statement; the values are class
        // constants joined into the SQL.
        String sql = "update [t_user_info] set type='" + UserInfo.TYPE_NORMAL_USER + "' where type='" + UserInfo.TYPE_LOGIN_USER + "'";
        queryRaw(sql, (String[]) null);
    }

    /**
     * 根据id和用户类型查找用户
     */
    public UserInfo getUserByIdAndType(long userId, String userType) {

        List<UserInfo> currentUserList = queryList(null, "userId=? and userType=?",
                new String[]{userId + "", userType}, null, null, null, null);

        return currentUserList != null && currentUserList.size() > 0 ? currentUserList.get(0) : new UserInfo();
    }


    /**
     * 根据id 查找用户
     */
    public UserInfo getUserById(String userId) {

        List<UserInfo> currentUserList = queryList(null, "userId=?",
                new String[]{userId}, null, null, null, null);

        return currentUserList != null && currentUserList.size() > 0 ? currentUserList.get(0) : new UserInfo();
    }


    /**
     * 获取当前登陆用户
     */
    public UserInfo getCurrentUser() {
        return getUserByType(UserInfo.TYPE_LOGIN_USER);
    }


    /**
     * 保存用户
     *
     * @param uInfo 要保存的用户
     */
    public UserInfo saveUser(UserInfo uInfo) {

        // A user without an id is returned unchanged and nothing is written.
        if (TextUtil.isNotEmpty(uInfo.getUserId())) {
            resetCurrentUserType();
            uInfo.setType(UserInfo.TYPE_LOGIN_USER);
            // For user rows belongUser holds the app name resource, whereas in notices it holds
            // the login user's id.
            uInfo.setBelongUser(context.getString(R.string.app_name));


            UserInfo uInfoCurrent = getUserById(uInfo.getUserId());

            // An index above 0 means a stored row with this userId exists; copying its index makes
            // update target that row.
            if (uInfoCurrent.getIndex() > 0) {
                uInfo.setIndex(uInfoCurrent.getIndex());
                update(uInfo);
            } else {
                int index = (int) insert(uInfo);

                uInfo.setIndex(index);
            }
        }


        return uInfo;
    }
}
