/*
 * Drives a search screen with two states. With no keyword, the recommend layout shows hot words,
 * rank words and a paged recommend list; with a keyword, the result layout shows matching artists,
 * services and tasks. Typing is the main trigger: every text change either starts a search or
 * returns to the recommendations. The search button, the keyboard search key and taps on hot or
 * rank words all work by setting the input text. Requests go through DemandOrderApi and come back
 * in onHttpCallBack, which drops any search reply whose request object no longer equals keyword.
 */
package com.sy.woaixing.page.activity.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.SearchAllInfo;
import com.sy.woaixing.bean.SearchRecommendBlockInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.block.BlockSearchHint;
import com.sy.woaixing.view.block.BlockSearchHot;
import com.sy.woaixing.view.block.BlockSearchRank;
import com.sy.woaixing.view.block.BlockSearchResultService;
import com.sy.woaixing.view.block.BlockSearchResultStar;
import com.sy.woaixing.view.block.BlockSearchResultTask;

import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;

/**
 * 搜索：没有关键词时显示热门搜索、热门推荐和搜索排行，输入关键词后显示匹配的艺人、服务和悬赏
 */
public class SearchAct extends BaseActivity {

    @BindView(id = R.id.a_search_back, click = true)
    private ImageButton backButton;
    @BindView(id = R.id.a_search_input)
    private EditText searchInput;
    @BindView(id = R.id.a_search_btn, click = true)
    private TextView searchButton;
    @BindView(id = R.id.a_search_recommend)
    private LinearLayout recommendLayout;
    @BindView(id = R.id.a_search_hint)
    private BlockSearchHint hintBlock;
    @BindView(id = R.id.a_search_hot)
    private BlockSearchHot hotBlock;
    @BindView(id = R.id.a_search_rank)
    private BlockSearchRank rankBlock;
    @BindView(id = R.id.a_search_result)
    private LinearLayout resultLayout;
    @BindView(id = R.id.a_search_result_star)
    private BlockSearchResultStar starBlock;
    @BindView(id = R.id.a_search_result_service)
    private BlockSearchResultService serviceBlock;
    @BindView(id = R.id.a_search_result_task)
    private BlockSearchResultTask taskBlock;
    @BindView(id = R.id.a_search_empty)
    private TextView emptyText;

    /**
     * Request ids that onHttpCallBack uses to tell the two replies apart.
     */
    private final int reqRecommend = 1, reqSearch = 2;
    /**
     * 热门推荐每批 3 条，换一批翻到下一页，翻完回到第一页
     */
    private final int hotSize = 3;
    /**
     * Page of the recommend list, counted from 1 and sent with each recommend request.
     */
    private int recommendPage = 1;
    /**
     * Total size of the recommend list as last reported by the server. It stays 0 until the first
     * reply, which makes the next swap go back to page 1.
     */
    private int recommendCount;

    /**
     * 打开页面时带来的提示词，输入框为空时按它搜索
     */
    private String hintKeyword = "";
    /**
     * 正在搜索的关键词，只显示它的结果
     */
    private String keyword = "";

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_search;
    }

    @Override
    public void onReceiveData(String key, Object[] values) {
        super.onReceiveData(key, values);
        // The first value, when present, must be a String; it becomes the input's hint and the
        // fallback keyword for submit.
        if (values != null && values.length > 0 && values[0] != null) {
            hintKeyword = (String) values[0];
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without a hint keyword, the hint from the layout stays.
        if (!TextUtils.isEmpty(hintKeyword)) {
            searchInput.setHint(hintKeyword);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        //输入即搜索，清空后回到推荐
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of spaces counts as empty and brings back the recommend layout.
                String text = s.toString().trim();
                // Each edit sends a new request, so several can be in flight at once; the keyword
                // check in onHttpCallBack keeps only the results for the latest text.
                if (text.length() > 0) {
                    search(text);
                } else {
                    showRecommend();
                }
            }
        });

        //键盘上的搜索键
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads page 1 of the recommendations when the page opens.
        loadRecommend();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            goBack();
        } else if (v == searchButton) {
            submit();
        }
    }

    /**
     * 搜索按钮：输入框为空时按带来的提示词搜索，也没有提示词时提示输入
     */
    private void submit() {
        String text = searchInput.getText().toString().trim();
        if (text.length() > 0) {
            search(text);
        } else if (!TextUtils.isEmpty(hintKeyword)) {
            // Setting the text fires the TextWatcher, which runs the search; the cursor is then
            // moved to the end.
            searchInput.setText(hintKeyword);
            searchInput.setSelection(hintKeyword.length());
        } else {
            showToast("请输入搜索关键词");
        }
    }

    private void loadRecommend() {
        DemandOrderApi.getInstance(app).getSearchRecommend(reqRecommend, recommendPage, getHttpHelper());
    }

    private void search(String text) {
        keyword = text;
        DemandOrderApi.getInstance(app).searchAll(reqSearch, text, getHttpHelper());
    }

    /**
     * Clearing keyword makes any search reply still on its way fail the check in onHttpCallBack,
     * so it cannot reopen the result layout.
     */
    private void showRecommend() {
        keyword = "";
        resultLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dispatchEvent(int type, Object[] objs) {
        super.dispatchEvent(type, objs);

        switch (type) {
            //热门推荐换一批
            case 11002:
                // Moves on while the pages so far hold fewer items than the total, otherwise
                // wraps. With 7 items the pages go 1, 2, 3, and then back to 1, because 3 × 3 = 9
                // is not below 7.
                recommendPage = recommendPage * hotSize < recommendCount ? recommendPage + 1 : 1;
                loadRecommend();
                break;
            //点了热门搜索词或排行
            case 11003:
                // objs[0] must be the word as a String; setting it as the input text starts the
                // search through the TextWatcher.
                String title = (String) objs[0];
                searchInput.setText(title);
                searchInput.setSelection(title.length());
                break;
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case reqRecommend: {
                    SearchRecommendBlockInfo info = (SearchRecommendBlockInfo) result.getResults();
                    // Each part of the reply is applied only when it is present, so a missing part
                    // leaves its block as it was.
                    if (info != null) {
                        if (info.getHotList() != null) {
                            hintBlock.setTitles(info.getHotList());
                        }
                        if (info.getRankList() != null) {
                            rankBlock.setTitles(info.getRankList());
                        }
                        if (info.getRecommendList() != null) {
                            recommendCount = info.getRecommendList().getCount();
                            hotBlock.setList(info.getRecommendList().getResults());
                        }
                    }
                    break;
                }
                case reqSearch: {
                    //先发出的搜索晚到时不显示
                    if (!keyword.equals(reqObject)) {
                        break;
                    }
                    SearchAllInfo info = (SearchAllInfo) result.getResults();
                    // A missing section becomes null and is passed on as it is; each block
                    // receives the keyword together with its list.
                    List<UserInfo> users = info != null && info.getUser() != null ? info.getUser().getDocs() : null;
                    List<ProductInfo> products = info != null && info.getProduct() != null ? info.getProduct().getDocs() : null;
                    List<TaskInfo> tasks = info != null && info.getDemand() != null ? info.getDemand().getDocs() : null;
                    starBlock.setList(keyword, users);
                    serviceBlock.setList(keyword, products);
                    taskBlock.setList(keyword, tasks);
                    // The empty notice shows only when all three lists are null or empty.
                    emptyText.setVisibility(isEmpty(users) && isEmpty(products) && isEmpty(tasks) ? View.VISIBLE : View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Treats null and an empty list alike.
     */
    private boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
