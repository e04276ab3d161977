/*
 * Shows a user's profile page: age, region, tags, platforms, linked accounts, body data, hobbies
 * and job records, with follow, say-hi and product buttons for other users. initSettings needs the
 * user from setUser; loadData then requests the own or other-user home page, and when the reply
 * reaches onHttpCallBack, bindDetail fills the views and the header given through setHeader. The
 * follow button sends a save or delete follow request chosen by the follow flag and id kept on
 * user, which bindDetail and the follow replies keep matching the label. Follow and say-hi need a
 * login, else the login page opens.
 */
package com.sy.woaixing.page.fragment.usermain;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.RecordAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.FollowInfo;
import com.sy.woaixing.bean.UserDetailInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.order.HisProductAct;
import com.sy.woaixing.view.block.BlockUserMainHeader;
import com.sy.woaixing.view.item.ItemLableHint;
import com.sy.woaixing.view.item.ItemUserMainPage;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgFlowLayout;

/**
 * 个人主页
 */
public class UserPageFragment extends AppBaseFragment {


    @BindView(id = R.id.fm_user_main_page_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.fm_user_main_page_age)
    private ItemUserMainPage ageItem;
    @BindView(id = R.id.fm_user_main_page_city)
    private ItemUserMainPage cityItem;
    @BindView(click = true, id = R.id.fm_user_main_page_tag_body)
    private FrameLayout tagBody;
    @BindView(id = R.id.fm_user_main_page_tag)
    private TextView tagTitle;
    @BindView(id = R.id.fm_user_main_page_tag_lable)
    private WgFlowLayout tagLayout;
    @BindView(click = true, id = R.id.fm_user_main_page_platform_body)
    private FrameLayout platformBody;
    @BindView(id = R.id.fm_user_main_page_platform_tag)
    private TextView platformTitle;
    @BindView(id = R.id.fm_user_main_page_platform_lable)
    private WgFlowLayout platformLayout;
    @BindView(id = R.id.fm_user_main_page_third_block)
    private LinearLayout thirdBlock;
    @BindView(id = R.id.fm_user_main_page_qq)
    private ItemUserMainPage qqItem;
    @BindView(id = R.id.fm_user_main_page_wechat)
    private ItemUserMainPage wechatItem;
    @BindView(id = R.id.fm_user_main_page_weibo)
    private ItemUserMainPage weiboItem;
    @BindView(id = R.id.fm_user_main_page_tall)
    private ItemUserMainPage tallItem;
    @BindView(id = R.id.fm_user_main_page_weight)
    private ItemUserMainPage weightItem;
    @BindView(id = R.id.fm_user_main_page_measurements)
    private ItemUserMainPage measurementsItem;
    @BindView(id = R.id.fm_user_main_page_hobby)
    private ItemUserMainPage hobbyItem;
    @BindView(id = R.id.fm_user_main_page_specialty)
    private ItemUserMainPage specialtyItem;
    @BindView(id = R.id.fm_user_main_page_record_list)
    private RecyclerView jobList;
    @BindView(id = R.id.fm_user_main_page_bottom)
    private LinearLayout bottomBar;
    @BindView(click = true, id = R.id.fm_user_main_page_follow)
    private LinearLayout followButton;
    @BindView(id = R.id.fm_user_main_page_follow_str)
    private TextView followText;
    @BindView(click = true, id = R.id.fm_user_main_page_say_hi)
    private LinearLayout sayHiButton;
    @BindView(id = R.id.fm_user_main_page_say_hi_str)
    private TextView sayHiText;
    @BindView(click = true, id = R.id.fm_user_main_page_his_product)
    private LinearLayout hisProductButton;


    /**
     * Shared object that this fragment also writes: bindDetail copies name, avatar and follow
     * state into it, and the follow replies update the follow state.
     */
    private UserInfo user;
    private UserDetailInfo detail;
    private RecordAdapter jobAdapter;

    /**
     * Must be set before the first detail reply, since bindDetail passes the detail to it.
     */
    private BlockUserMainHeader header;

    private boolean isSelf;

    /**
     * Request codes matched in onHttpCallBack.
     */
    private final int reqDetail = 1;
    private final int reqFollow = 2;
    private final int reqUnfollow = 3;

    public void setHeader(BlockUserMainHeader header) {
        this.header = header;
    }

    private void toggleFollow() {
        // Flag 0 sends a follow for the user id; any other value deletes the follow by its stored
        // follow id.
        if (user.getFollowFalg() == 0) {    //未关注
            UserApi.getInstance(activity).saveFollow(reqFollow, user.getUserId(), getHttpHelper());

        } else {  //已关注
            UserApi.getInstance(activity).deleteFollow(reqUnfollow, user.getFollowId(), user, getHttpHelper());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The product page opens without a login check, unlike follow and say-hi.
        if (v == hisProductButton) {
            openPage(HisProductAct.class, "INTENT_TAG", new Object[]{user});
        } else {
            // Logged-out taps on follow or say-hi open the login page instead.
            if (app.isLoggedIn()) {   //已登录
                if (v == followButton) {   //关注  取消关注

                    toggleFollow();

                } else if (v == sayHiButton) {
                    openPage(ChatAct.class, "INTENT_TAG", new Object[]{user});
                }
            } else {
                openPage(LoginAct.class);
            }
        }
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * 加载数据 *
     */
    public void loadData() {
        // Without a user there is nothing to load; a pull only stops its spinner.
        if (user == null) {
            refreshLayout.setRefreshing(false);
        } else if (user.getUserId().equals(app.getLoginUser().getUserId())) {
            // Own page or another user's page, chosen by comparing ids with the logged-in user.
            UserApi.getInstance(activity).getMyHomePage(reqDetail, getHttpHelper());
        } else {
            UserApi.getInstance(activity).getHisHomePage(reqDetail, user.getUserId(), getHttpHelper());
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Only a top pull reloads; the detail has no paging.
                    loadData();
                }
            }
        });

    }


    /**
     * 展示 tag
     */
    private void showTags(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // Splits on commas only when a comma is found past the first character, e.g. "a,b"
            // gives two labels but ",a" is shown whole as one.
            String[] list = tag.indexOf(",") > 0 ? tag.split(",") : new String[]{tag};
            tagTitle.setVisibility(View.GONE);
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each label gets 10 of margin on every side.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            // At most five labels are shown, e.g. seven tags show the first five.
            int size = list.length > 5 ? 5 : list.length;
            for (int i = 0; i < size; i++) {
                ItemLableHint view = new ItemLableHint(activity);
                view.setContent(list[i]);
                tagLayout.addView(view, lp);
            }

        } else {
            // With no tags the title text is shown in place of the label area.
            tagTitle.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same split, five-label cap and empty fallback as showTags, applied to the platforms string.
     */
    private void showPlatforms(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            String[] list;
            if (tag.indexOf(",") > 0) {
                list = tag.split(",");
            } else {
                list = new String[]{tag};
            }
            platformTitle.setVisibility(View.GONE);
            platformLayout.setVisibility(View.VISIBLE);
            platformLayout.removeAllViews();

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            int size = list.length > 5 ? 5 : list.length;
            for (int i = 0; i < size; i++) {
                ItemLableHint view = new ItemLableHint(activity);
                view.setContent(list[i]);
                platformLayout.addView(view, lp);
            }

        } else {
            platformTitle.setVisibility(View.VISIBLE);
            platformLayout.setVisibility(View.GONE);
        }
    }

    private void bindDetail(HttpResult httpResult) {
        detail = (UserDetailInfo) httpResult.getResults();
        // Name and avatar are copied into user, so the chat and product pages opened with user
        // afterwards get the server's values.
        user.setDisplayName(detail.getDisplayName());
        user.setAvatar(detail.getAvatar());
        header.setUserDetailInfo(detail);
        ageItem.setData("年龄", detail.getAge() + "");
        cityItem.setData("地区", detail.getAddress());
        showTags(detail.getTags());
        showPlatforms(detail.getSnsPlatforms());
        tallItem.setData("身高(cm)", detail.getHeight() + "");
        weightItem.setData("体重(KG)", detail.getBodyweight() + "");
        // The three measurements are joined with two spaces, e.g. 85, 60 and 88 give "85  60  88".
        measurementsItem.setData("三围", detail.getBust() + "  " + detail.getWaistline() + "  " + detail.getHips());
        hobbyItem.setData("爱好", detail.getHobby());
        specialtyItem.setData("特长", detail.getSpecial());
        // The linked-account block is hidden only when all three are empty; otherwise all three
        // rows are filled, empty ones included.
        if (TextUtils.isEmpty(detail.getAccountSecurityDto().getQq())
                && TextUtils.isEmpty(detail.getAccountSecurityDto().getWechat())
                && TextUtils.isEmpty(detail.getAccountSecurityDto().getWeibo())) {
            thirdBlock.setVisibility(View.GONE);
        } else {
            thirdBlock.setVisibility(View.VISIBLE);
            qqItem.setData(R.mipmap.setting_qq, detail.getAccountSecurityDto().getQq());
            wechatItem.setData(R.mipmap.setting_wechat, detail.getAccountSecurityDto().getWechat());
            weiboItem.setData(R.mipmap.setting_sina, detail.getAccountSecurityDto().getWeibo());
        }
        if (detail.getUserJobHistoryList() != null && detail.getUserJobHistoryList().size() > 0) {
            jobList.setVisibility(View.VISIBLE);
            // The list height is one new_80px row per record, e.g. three records give three times
            // that dimension.
            ViewUtil.setViewSize(jobList, ViewUtil.DEFAULT_SIZE, activity.getResources().getDimensionPixelSize(R.dimen.new_80px) * detail.getUserJobHistoryList().size());
            jobAdapter.setRecords(detail.getUserJobHistoryList());
        } else {
            jobList.setVisibility(View.GONE);
        }

        // The label and the follow state on user follow the server, so toggleFollow sends what
        // the label shows.
        user.setFollowFalg(detail.getFollowFalg());
        user.setFollowId(detail.getFollowId());
        followText.setText(detail.getFollowFalg() == 0 ? "关注" : "已关注");
    }

    @Override
    public void onHttpCallBack(int resultType, int reqType, String response, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqType, response, obj, httpResult);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Only successful replies change state; a failed follow or unfollow leaves label and flag
        // as they were.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqType) {
                case reqDetail:
                    bindDetail(httpResult);
                    break;
                case reqFollow:
                    // After a follow, the id returned in FollowInfo is stored so a later tap can
                    // delete this follow.
                    followText.setText("已关注");
                    FollowInfo followInfo = (FollowInfo) httpResult.getResults();
                    user.setFollowFalg(1);
                    user.setFollowId(followInfo.getId());
                    break;
                case reqUnfollow:
                    // After an unfollow the flag goes to 0 and the id is emptied, so the next tap
                    // sends a follow.
                    followText.setText("关注");
                    user.setFollowFalg(0);
                    user.setFollowId("");
                    break;
            }
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // Without a user nothing is loaded and the login page opens.
        if (user != null) {
            isSelf = user.getUserId().equals(app.getLoginUser().getUserId());
            loadData();
            // The bottom buttons are hidden on the user's own page.
            bottomBar.setVisibility(isSelf ? View.GONE : View.VISIBLE);
            jobAdapter = new RecordAdapter(activity);
            // The job list adapter is set here and filled by bindDetail when the detail arrives.
            jobList.setAdapter(jobAdapter);

        } else {
            openPage(LoginAct.class);
        }
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_user_main_page;
    }

}
