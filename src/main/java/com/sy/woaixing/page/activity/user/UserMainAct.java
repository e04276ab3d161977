/*
 * Shows one user's profile as a header above four swipeable tabs. onReceiveData supplies the user.
 * initViews then hands that same object to the header and to each tab fragment, so the data must
 * arrive first. Afterwards, dispatchEvent reacts to two event codes. One refreshes the header and
 * home tab from the app's login user. The other starts a request, and onHttpCallBack forwards its
 * successful result to the edit page.
 */
package com.sy.woaixing.page.activity.user;

import android.support.v4.view.ViewPager;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.personal.UserInfoEditAct;
import com.sy.woaixing.page.fragment.usermain.AlbumFragment;
import com.sy.woaixing.page.fragment.usermain.CommentFragment;
import com.sy.woaixing.page.fragment.usermain.ShowFragment;
import com.sy.woaixing.page.fragment.usermain.UserPageFragment;
import com.sy.woaixing.view.block.BlockUserMainHeader;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.TabPagerAdapter;
import lib.frame.base.BaseFragment;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * 用户主页Activity
 */
public class UserMainAct extends BaseActivity {

    /**
     * The same header instance is also given to userPageFragment in initViews, so both the
     * activity and that fragment work on one view.
     */
    @BindView(id = R.id.a_user_main_header)
    private BlockUserMainHeader header;
    @BindView(id = R.id.a_user_main_tab)
    private WgPagerSlidingTabStrip tabStrip;
    @BindView(id = R.id.a_user_main_body)
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    private UserPageFragment userPageFragment;//主页
    private AlbumFragment albumFragment;//相册
    private ShowFragment showFragment;//演艺
    private CommentFragment commentFragment;//评价
    /**
     * Title order must match the order fragments are added in initViews, since titles and pages
     * pair up by index.
     */
    private String[] tabTitles = {"主页", "相册", "演艺", "评价"};
    private List<BaseFragment> fragments = new ArrayList<>();
    private final int mode = 1;
    private UserInfo userInfo;

    @Override
    public void dispatchEvent(int eventType, Object[] params) {
        super.dispatchEvent(eventType, params);
        switch (eventType) {
            case 1101:
                // The header may still be unbound if the event arrives before views exist;
                // userPageFragment is created in initViews alongside it.
                if (header != null) {
                    // Uses the app's login user, not the userInfo received on open, so after this
                    // event the header shows the logged-in account.
                    header.setUserInfo(app.getLoginUser());
                    userPageFragment.loadData();
                }
                break;
            case 12004:
                // The 1 passed here is the request id that comes back as reqId; case 1 in
                // onHttpCallBack handles the reply.
                UserApi.getInstance(context).getMyWiki(1, getHttpHelper());
                break;
        }
    }

    @Override
    public void onHttpCallBack(int action, int reqId, String rsp, Object requestParams, HttpResult result) {
        super.onHttpCallBack(action, reqId, rsp, requestParams, result);
        if (action == HttpHelper.SUCCESS) {
            switch (reqId) {
                case 1:
                    // Only successful replies reach this point; the returned results are passed to
                    // UserInfoEditAct under the tag "INTENT_TAG".
                    openPage(UserInfoEditAct.class, "INTENT_TAG", new Object[]{result.getResults()});
                    break;
            }
        }
    }

    /**
     * The first tagged parameter is taken as the displayed user, so it must arrive before initViews
     * for the fragments and header to receive it.
     */
    @Override
    public void onReceiveData(String tag, Object... params) {
        super.onReceiveData(tag, params);
        // Only the first parameter is read. A call with no params throws, and a value that is not
        // a UserInfo fails the cast.
        userInfo = (UserInfo) params[0];
    }

    @Override
    protected void initViews() {
        super.initViews();
        userPageFragment = new UserPageFragment();
        albumFragment = new AlbumFragment();
        showFragment = new ShowFragment();
        commentFragment = new CommentFragment();
        // Only the home fragment gets the header; the other three tabs receive just the user.
        userPageFragment.setHeader(header);
        fragments.add(userPageFragment);
        fragments.add(albumFragment);
        fragments.add(showFragment);
        fragments.add(commentFragment);
        // Every tab gets the same UserInfo reference, which is still null if onReceiveData has not
        // run before this method.
        userPageFragment.setUser(userInfo);
        albumFragment.setUser(userInfo);
        showFragment.setUser(userInfo);
        commentFragment.setUser(userInfo);
        pagerAdapter = new TabPagerAdapter(context, context.getSupportFragmentManager());
        // With four pages, a limit of 4 keeps every tab alive once it is created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setTitles(tabTitles);
        pagerAdapter.setFragments(fragments);
        // The strip is wired only after the adapter is set and holds both the titles and the
        // fragments.
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabTitleStyle(R.style.TEXT_BLACK_28PX_87A, R.style.TEXT_THEME_28PX_100A);
        viewPager.setCurrentItem(0);
        // The header starts with the received user; event 1101 may later replace it with the login
        // user.
        header.setUserInfo(userInfo);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Assigned after super.initLayout(), so this value overrides anything the base class set.
        layoutResId = R.layout.a_user_main;
    }
}
