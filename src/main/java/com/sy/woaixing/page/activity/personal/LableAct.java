/*
 * Lets the user choose up to five tags, either from a server tag list or typed by hand, and
 * returns them as one comma-joined string. onReceiveData splits the incoming string into initTags.
 * initData clears the custom list and fetches the server tags. handleTagList marks server tags
 * that match initTags as selected and gathers the rest into pendingTags, and loadPendingTags turns
 * those into custom entries. The confirm button joins the selected server tags and the custom
 * tags, posts the result as an EventBase with code 1127 on EventBus, and closes the screen.
 */
package com.sy.woaixing.page.activity.personal;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.LableInfo;
import com.sy.woaixing.view.item.ItemLable;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgFlowLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加标签
 *
 */
public class LableAct extends BaseActivity {

    /**
     * Static lists outlive this screen and are shared with other instances; initData, handleTagList
     * and the remove listener reset or edit them.
     */
    public static List<LableInfo> lableInfos = new ArrayList<LableInfo>();
    /**
     * Custom tags shown in the lower row: typed ones, and initial tags missing from the server
     * list; lableInfos instead holds the server tags, each with its own selected flag.
     */
    public static List<LableInfo> selectedLables = new ArrayList<LableInfo>();
    @BindView(id = R.id.a_lable_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_lable_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_lable_list)
    private WgFlowLayout tagFlow;
    @BindView(id = R.id.a_lable_input)
    private EditText inputEdit;
    @BindView(id = R.id.a_lable_add, click = true)
    private TextView addButton;
    @BindView(id = R.id.a_lable_list_add)
    private WgFlowLayout selectedFlow;
    /**
     * Tags received at launch; it stays null when no non-empty string arrives, and then
     * handleTagList skips the matching step.
     */
    private String[] initTags;
    private final int reqTags = 1;
    /**
     * Comma-joined titles of the custom tags; handleTagList fills it with unmatched initial tags,
     * and the confirm handler rebuilds it from selectedLables.
     */
    private String pendingTags = "";
    private String selectedTagText = "";

    /**
     * Attached only to items in the custom row, so tapping one removes it (found by LableInfo
     * equality) and redraws the row.
     */
    private ItemLable.OnLableSelectedListener removeListener = new ItemLable.OnLableSelectedListener() {
        @Override
        public void onLableSelected(LableInfo item) {
            selectedLables.remove(item);
            showSelectedTags(selectedLables);
        }
    };

    @Override
    public void onReceiveData(String action, Object... params) {
        super.onReceiveData(action, params);
        if (params != null && params.length > 0) {
            selectedTagText = (String) params[0];
            // A comma must come after the first character for the string to be split: "a,b" gives
            // ["a","b"], and "a,b," also gives two, since split drops trailing empties; ",a" has
            // its comma at index 0 and stays the single tag ",a".
            if (!TextUtils.isEmpty(selectedTagText)
                    && selectedTagText.indexOf(",") > 0) {
                initTags = selectedTagText.split(",");
            } else if (!TextUtils.isEmpty(selectedTagText)) {
                initTags = new String[]{selectedTagText};
            }

        }
    }
    private void loadPendingTags() {
        if (!TextUtils.isEmpty(pendingTags)) {
            String[] myTagsArr;
            // Same split rule as onReceiveData: "x,y" gives two custom tags, and a single tag
            // without a comma becomes a one-element array.
            if (pendingTags.indexOf(",") > 0) {
                myTagsArr = pendingTags.split(",");
            } else {
                myTagsArr = new String[]{pendingTags};
            }
            // Clearing first keeps repeated refreshes from adding duplicates, but it also throws
            // away tags typed before the refresh and puts the carried-over ones back.
            selectedLables.clear();
            for (int i = 0; i < myTagsArr.length; i++) {
                LableInfo lInfo = new LableInfo();
                lInfo.setTitle(myTagsArr[i]);
                lInfo.setSelected(true);
                selectedLables.add(lInfo);
            }
            showSelectedTags(selectedLables);
        }
    }

    private void loadTagList() {
        UserApi.getInstance(context).getTagsList(reqTags, getHttpHelper());
    }

    private void handleTagList(int type, HttpResult result) {
        @SuppressWarnings("unchecked")
        List<String> list = (List<String>) result.getResults();
        // Every response rebuilds lableInfos from fresh LableInfo objects and resets pendingTags,
        // so each refresh returns the selection to initTags and unmatched tags do not pile up
        // across refreshes.
        lableInfos.clear();
        pendingTags = "";
        // A null result list leaves lableInfos empty and skips the initTags matching below.
        for (int i = 0; list != null && i < list.size(); i++) {
            LableInfo info = new LableInfo();
            info.setTitle(list.get(i));
            lableInfos.add(info);
        }
        // Example: initTags ["a","x"] against server tags ["a","b"] marks "a" as selected and sets
        // pendingTags to "x", which loadPendingTags turns into one custom entry.
        if (list != null && initTags != null) {
            for (int i = 0; i < initTags.length; i++) {
                String tag = initTags[i];
                boolean isHad = false;
                for (int j = 0; j < lableInfos.size(); j++) {
                    // Matching is exact and case-sensitive: "A" does not select the server tag "a"
                    // and becomes a custom tag instead.
                    if (tag.equals(lableInfos.get(j).getTitle())) {
                        lableInfos.get(j).setSelected(true);
                        isHad = true;
                        break;
                    }
                }
                if (!isHad) {
                    pendingTags += tag + ",";
                }
            }
            if (pendingTags.endsWith(",")) {
                pendingTags = pendingTags.substring(0, pendingTags.length() - 1);
            }
            loadPendingTags();
        }

        showTagList(lableInfos);
    }

    private void showTagList(List<LableInfo> tagList) {
        tagFlow.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // MarginLayoutParams margins are in pixels, so each tag gets 10px on every side whatever
        // the screen density.
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 10;
        params.bottomMargin = 10;
        for (int i = 0; i < tagList.size(); i++) {
            ItemLable item = new ItemLable(context);
            item.setLableInfo(tagList.get(i));
            tagFlow.addView(item, params);
        }
    }

    private void showSelectedTags(List<LableInfo> tagList) {
        selectedFlow.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 10;
        params.bottomMargin = 10;
        for (int i = 0; i < tagList.size(); i++) {
            ItemLable item = new ItemLable(context);
            // Only items in the custom row get the remove listener; items in the server row are
            // built without one here.
            item.setOnItemLableListener(removeListener);
            item.setLableInfo(tagList.get(i));
            selectedFlow.addView(item, params);
        }
    }

    @Override
    public void onHttpCallBack(int type, int actionId, String response,
                               Object requestParams, HttpResult result) {
        super.onHttpCallBack(type, actionId, response, requestParams, result);
        // The spinner is stopped on every tag-list response, including failures.
        if (actionId == reqTags && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (type == HttpHelper.SUCCESS) {
            switch (actionId) {
                case reqTags:
                    handleTagList(0, result);
                    break;

            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int position) {
                // LEFT goes back without posting anything; any other position, such as the right
                // "确定" button set up in initData, counts as confirm.
                switch (position) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        // The selected server tags come first and then the custom ones: with "a"
                        // and "b" selected from the server and custom "x", the posted string is
                        // "a,b,x".
                        selectedTagText = "";
                        int i = 0;
                        for (i = 0; i < lableInfos.size(); i++) {
                            if (lableInfos.get(i).isSelected()) {
                                selectedTagText += lableInfos.get(i).getTitle() + ",";
                            }
                        }
                        // pendingTags is rebuilt from the custom row only when that row has
                        // entries; otherwise it keeps the value that handleTagList gave it.
                        if (selectedLables.size() > 0) {
                            pendingTags = "";
                            for (i = 0; i < selectedLables.size(); i++) {
                                pendingTags += selectedLables.get(i).getTitle() + ",";

                            }
                            if (pendingTags.endsWith(",")) {
                                pendingTags = pendingTags.substring(0, pendingTags.length() - 1);
                            }
                        }
                        if (selectedTagText.endsWith(",")) {
                            selectedTagText = selectedTagText.substring(0, selectedTagText.length() - 1);
                        }
                        if (!TextUtils.isEmpty(pendingTags)) {
                            if (pendingTags.endsWith(",")) {
                                pendingTags = pendingTags.substring(0, pendingTags.length() - 1);
                            }
                            if (TextUtils.isEmpty(selectedTagText)) {
                                selectedTagText = pendingTags;
                            } else {
                                selectedTagText += "," + pendingTags;
                            }
                        }
                        // Code 1127 carries the joined string, which is empty when nothing is
                        // selected.
                        EventBus.getDefault().post(
                                new EventBase(
                                        1127,
                                        selectedTagText));
                        goBack();
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadTagList();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == addButton) {
            // Commas are stripped because tags are later joined with commas; typing "a,b" adds the
            // single tag "ab".
            String str = inputEdit.getText().toString().trim()
                    .replaceAll(",", "");
            if (!TextUtils.isEmpty(str)) {
                // The count covers custom tags plus selected server tags, and a tag is added only
                // while it is below 5: with 3 selected server tags and 1 custom tag the count is
                // 4, so one more is allowed and the next attempt shows the toast.
                int count = selectedLables.size();
                for (int i = 0; i < lableInfos.size(); i++) {
                    if (lableInfos.get(i).isSelected()) {
                        count++;
                    }
                }
                //总数不超过5个
                if (count < 5) {
                    LableInfo lableInfo = new LableInfo();
                    // Reads the text field again with the same trim and comma removal, so the
                    // title equals str.
                    lableInfo.setTitle(inputEdit.getText().toString().trim()
                            .replaceAll(",", ""));
                    lableInfo.setSelected(true);
                    selectedLables.add(lableInfo);
                    showSelectedTags(selectedLables);
                    inputEdit.setText("");
                } else {
                    ViewUtil.showToast(context, "最多只能选择五个标签");
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setBarRight(0, "确定");
        actionBar.setTitle("添加标签");
        // The list is static, so it is cleared here to keep tags from an earlier visit to this
        // screen; lableInfos is cleared later, when the tag list arrives.
        selectedLables.clear();
        loadTagList();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_lable;
    }

}
