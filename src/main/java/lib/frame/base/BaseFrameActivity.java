/*
 * Runs a fixed chain of overridable hooks when the page is created, replays EventBus events on the
 * main thread, opens other pages with a string key and an Object[] of values, and shows failed
 * HttpHelper results as toasts. onEvent wraps each event in a Message for handler. handleEvent
 * filters it by target tag and resume state and hands it to dispatchEvent, which maps the type to
 * onCloseEvent, onRefreshEvent or onListLoaded. The page registers with EventBus in onCreate and
 * unregisters in onDestroy, while resumed and stateSaved follow the lifecycle callbacks.
 */
package lib.frame.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.util.ViewUtil;
import lib.frame.view.dlg.DlgProcessBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base Activity：与 BaseFragment 同样的初始化顺序、事件投递、打开页面和网络回调。
 * <p>
 * onCreate 依次调用：onBeforeSetContent，onReceiveData（Intent 中的 key 和 values），initLayout，
 * 设定 layoutResId 布局并绑定 @BindView，findViews，initActionBar，onPreInit，initViews，initSettings，
 * bindListeners，onPostInit，initData，updateViews，afterInit。
 */
public class BaseFrameActivity extends FragmentActivity implements View.OnClickListener, HttpHelper.OnHttpCallBack {

    /**
     * 后台告知登录已失效的结果码，收到后以 onCallback(1, null) 通知页面
     */
    public static final int CODE_LOGIN_INVALID = 1001;

    protected BaseFrameActivity context;
    protected AppBase app;
    /**
     * Starts as the simple class name and is replaced in onCreate by AppBase.getActivityTag(this);
     * handleEvent compares it with an event's actTag.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Set by initLayout; a value of zero or less skips setContentView and leaves the layout to the
     * subclass.
     */
    protected int layoutResId;
    protected HttpHelper httpHelper;
    public boolean stateSaved;
    /**
     * True between onResume and onPause; untargeted events of type EVENT_CLOSE or above reach the
     * page only while it is set.
     */
    public boolean resumed;

    private DlgProcessBar processBar;

    /**
     * Marks the messages posted by onEvent, so handleEvent ignores any other message sent to
     * handler.
     */
    private final int eventWhat = 987;

    /**
     * Built without a looper argument, so it runs on the thread that creates the activity;
     * messages that arrive once finishing has begun are dropped.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                handleEvent(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // Runs before super.onCreate, which is where window settings that must come before the
        // layout, such as setFullScreen, belong.
        onBeforeSetContent();
        super.onCreate(savedInstanceState);
        // The application class must be AppBase, or this cast throws.
        app = (AppBase) getApplicationContext();
        tag = app.getActivityTag(this);
        // Registering this early means events posted during the hooks below are queued on handler
        // and handled only after onCreate returns on the same thread.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            onRestore(savedInstanceState);
        }
        Intent intent = getIntent();
        // A missing extra gives null; values arrive as the Object[] that openPageForResult stores,
        // so every element must be Serializable.
        onReceiveData(intent.getStringExtra("key"), (Object[]) intent.getSerializableExtra("values"));
        initLayout();
        if (layoutResId > 0) {
            setContentView(layoutResId);
        }
        // Binds @BindView fields against the decor view after the layout is set, so findViews and
        // the later hooks can use them.
        AnnotateUtil.initBindView(this, getWindow().getDecorView());
        findViews();
        initActionBar();
        onPreInit();
        initViews();
        initSettings();
        bindListeners();
        onPostInit();
        initData();
        updateViews();
        afterInit();
    }

    protected void onBeforeSetContent() {
    }

    /**
     * 打开页面时传入的 key 和 values
     */
    public void onReceiveData(String key, Object[] values) {
    }

    protected void onRestore(Bundle savedInstanceState) {
    }

    protected void initLayout() {
    }

    protected void findViews() {
    }

    protected void initActionBar() {
    }

    protected void onPreInit() {
    }

    protected void initViews() {
    }

    protected void initSettings() {
    }

    protected void bindListeners() {
    }

    protected void onPostInit() {
    }

    protected void initData() {
    }

    protected void updateViews() {
    }

    protected void afterInit() {
    }

    /**
     * 重新加载数据，刷新事件时调用
     */
    protected void loadData() {
    }

    public void onCloseEvent() {
        goBack();
    }

    public void onRefreshEvent() {
        loadData();
    }

    /**
     * 其他对象回调页面，如 reqCode 1：登录已失效
     */
    public void onCallback(int reqCode, Object[] params) {
    }

    protected void onListLoaded(List<String> list) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops new events, and hideLoading hides the dialog before the window
        // goes away.
        EventBus.getDefault().unregister(this);
        hideLoading();
        super.onDestroy();
    }

    /**
     * 与 BaseFragment.handleEvent 相同的投递规则
     */
    protected void handleEvent(Message msg) {
        if (msg.what == eventWhat) {
            EventBase event = (EventBase) msg.getData().get("event");
            if (event != null) {
                // A targeted event reaches only the page whose tag matches, whether or not that
                // page is resumed.
                if (!TextUtils.isEmpty(event.getActTag())) {
                    if (tag.equals(event.getActTag())) {
                        dispatchEvent(event.getType(), event.getObjs());
                    }
                } else if (event.getType() < AppConstants.EVENT_CLOSE || resumed) {
                    dispatchEvent(event.getType(), event.getObjs());
                }
            }
        }
    }

    public void dispatchEvent(int type, Object[] objs) {
        if (type == AppConstants.EVENT_CLOSE) {
            onCloseEvent();
        } else if (type == AppConstants.EVENT_REFRESH) {
            onRefreshEvent();
        } else if (type == 5 && objs != null && objs.length > 0) {
            List list = (List) objs[0];
            if (list != null && list.size() > 0) {
                onListLoaded(list);
            }
        }
    }

    @Subscribe
    public void onEvent(EventBase event) {
        // EventBus 可能在任意线程投递，经 handler 转到主线程
        Message message = new Message();
        message.what = eventWhat;
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void openPage(Class<?> clazz) {
        // Sends an empty key and no values extra, so the opened page receives null values.
        openPage(clazz, "", (Object[]) null);
    }

    public void openPage(Class<?> clazz, String extra, Object values) {
        // Wraps the single value; a null value still yields a one-element array holding null.
        openPage(clazz, extra, new Object[]{values});
    }

    public void openPage(Class<?> clazz, String extra, Object[] values) {
        openPageForResult(clazz, extra, values, 0);
    }

    public void openPageForResult(Class<?> clazz, String extra, Object[] values, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        intent.putExtra("key", extra);
        if (values != null) {
            intent.putExtra("values", values);
        }
        // A requestCode of zero or less opens the page without waiting for a result.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void goBack() {
        finish();
    }

    public HttpHelper getHttpHelper() {
        // Created on first use with this page as its callback, so every request made through it
        // reports to onHttpCallBack.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(this);
            httpHelper.setOnHttpCallBack(this);
        }
        return httpHelper;
    }

    /**
     * 失败时提示后台给出的信息
     */
    @Override
    public void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult) {
        if (flag != HttpHelper.SUCCESS && httpResult != null && !isFinishing()) {
            // Prefers userMsg and falls back to msg when userMsg is empty.
            showToast(TextUtils.isEmpty(httpResult.getUserMsg()) ? httpResult.getMsg() : httpResult.getUserMsg());
            if (httpResult.getCode() == CODE_LOGIN_INVALID) {
                onCallback(1, null);
            }
        }
    }

    public void showLoading() {
        if (processBar == null) {
            processBar = new DlgProcessBar(this);
        }
        processBar.show();
    }

    public void hideLoading() {
        if (processBar != null) {
            processBar.hide();
        }
    }

    public void showToast(String message) {
        ViewUtil.showToast(app, message);
    }

    public void showToastRes(int messageId) {
        ViewUtil.showToast(app, messageId);
    }

    /**
     * 全屏，须在设定布局前调用
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setStatusBarColor(int color) {
        // Status bar colour is available from Lollipop on; on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
