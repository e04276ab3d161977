/*
 * Base fragment that ties a fragment to its BaseFrameActivity host, to EventBus and to a Handler,
 * and runs a fixed chain of overridable init hooks. onAttach keeps the host, onCreate registers
 * with EventBus and takes the activity tag from the application, and onCreateView inflates the
 * layout chosen in initLayoutId, binds views and calls the hooks. Each onResume posts a message
 * that, 500 ms later, runs onInitFirst once and then onDelayedResume. EventBus events are repacked
 * into Messages, filtered by tag and resumed state, then routed by dispatchEvent. addChildFragment
 * and switchTo add and swap child fragments, and they skip committing once the host has saved its
 * state.
 */
package lib.frame.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lib.frame.R;
import lib.frame.bean.EventBase;
import lib.frame.util.LogUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.AnnotateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base Fragment
 */
public class BaseFragment extends Fragment implements View.OnClickListener, HttpHelper.OnHttpCallBack {

    /**
     * Set in onAttach by a cast, so a host that is not a BaseFrameActivity throws
     * ClassCastException there; onCreateView falls back to getActivity if it is still null.
     */
    public BaseFrameActivity activity;

    public View rootView;

    public AppBase app;
    public int layoutResId;

    /**
     * True from onResume until onPause or onSaveInstanceState; handleEvent uses it to hold back
     * untagged events whose code is EVENT_CLOSE or higher.
     */
    public boolean resumed;

    /**
     * Starts as the class simple name, then onCreate replaces it with the application's tag for
     * the host activity; handleEvent compares it with an event's activity tag.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * Cleared by onInitFirst, so only the first delayed resume runs onInitFirst; an override that
     * does not call super keeps it true and reruns it on every resume.
     */
    public boolean needInit = true;

    protected HttpHelper httpHelper;

    public void onImageList(List<String> paths) {
    }

    public void markPaused() {
        this.resumed = false;
    }

    public void markResumed() {
        this.resumed = true;
    }

    public void logMessage(Object msg) {
        LogUtil.log(tag, tag + "   " + msg);
        LogUtil.log(AppBase.TAG, tag + "    " + msg);
    }

    public void onOtherEvent(int code, Object[] values) {

    }

    public void onTypedEvent(int code, Object[] values) {

    }

    public boolean isBackable() {
        return true;
    }

    /**
     * Child shown inside this fragment, set by addChildFragment and switchTo; notifyHidden and
     * notifyShown are passed down to it, so the notices travel down a chain of nested children.
     */
    protected BaseFragment childFragment;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (BaseFrameActivity) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resumed = false;
        outState.putString("app", "app");

    }

    protected void onInitFirst() {
        needInit = false;

    }

    /**
     * Routes an event by its activity tag. With a tag, the event is dispatched only when the tag
     * equals this fragment's tag, whatever the resumed state. Without one, codes below EVENT_CLOSE
     * always pass and higher codes pass only while resumed. Example: an untagged EVENT_REFRESH
     * arriving while paused is dropped, not queued, but an untagged code 5 still reaches
     * dispatchEvent.
     */
    protected void handleEvent(Message msg) {
        switch (msg.what) {
            case eventWhat:
                EventBase event = (EventBase) msg.getData().get("event");
                if (event != null) {
                    if (!TextUtils.isEmpty(event.getActTag())) {
                        if (this.tag.equals(event.getActTag())) {
                            dispatchEvent(event.getType(), event.getObjs());
                        }
                    } else {
                        if (event.getType() < AppConstants.EVENT_CLOSE) {
                            dispatchEvent(event.getType(), event.getObjs());
                        } else if (resumed) {
                            dispatchEvent(event.getType(), event.getObjs());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Message code for the delayed resume, distinct from eventWhat (987), so the handler can tell
     * the two kinds of message apart.
     */
    private final int resumeWhat = -12309;
    public boolean resumeDone;

    protected void onDelayedResume() {
        resumeDone = true;

    }

    private final int eventWhat = 987;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; every
     * message, the delayed resume included, is ignored once getActivity returns null after detach.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                if (msg.what == resumeWhat) {
                    if (needInit) {
                        onInitFirst();
                    }
                    onDelayedResume();
                } else {
                    handleEvent(msg);
                }
            }
        }
    };

    protected void initViews() {
    }

    protected void initSettings() {
    }

    protected void initLayoutId() {
    }

    protected void onListLoaded(List<String> list) {

    }

    /**
     * EVENT_CLOSE and EVENT_REFRESH call back into the host activity, and code 5 passes a
     * non-empty list in objs[0] to onListLoaded; other codes, and null or empty lists, do nothing
     * here.
     */
    public void dispatchEvent(int type, Object[] objs) {
        if (type == AppConstants.EVENT_CLOSE) {
            activity.onCloseEvent();
        } else if (type == AppConstants.EVENT_REFRESH) {
            activity.onRefreshEvent();
        } else if (type == 5 && objs != null && objs.length > 0) {
            // The first value must be a List, or this cast throws ClassCastException.
            List list = (List) objs[0];
            if (list != null && list.size() > 0) {
                onListLoaded(list);
            }
        }
    }

    @Subscribe
    public void onEvent(EventBase event) {
        Message message = new Message();
        message.what = eventWhat;
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public <V extends View> V findView(int resId) {
        return (V) rootView.findViewById(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events arrive from creation until
        // destruction, including while the view is gone.
        EventBus.getDefault().register(this);
        // Also after a restore: the recreated activity has a new tag, and tagged events follow it.
        app = (AppBase) activity.getApplicationContext();
        tag = app.getActivityTag(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Init and resume work runs half a second after onResume rather than inside it, and is
        // skipped if the fragment detaches before the message fires.
        handler.sendEmptyMessageDelayed(resumeWhat, 500);
    }

    protected void onPreInit() {
    }

    protected void bindListeners() {
    }

    protected void onPostInit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BaseFrameActivity) getActivity();
        }
        // initLayoutId must set layoutResId, or assign rootView directly as BaseListFragment does;
        // with neither, no hook runs and the default Fragment view, null, is returned.
        initLayoutId();
        if (layoutResId > 0) {
            // Inflated with a null parent, so the layout parameters on the root element are not
            // resolved against the container.
            rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
        }
        if (rootView != null) {
            // Binding comes first so every hook below can use the bound fields.
            AnnotateUtil.initBindView(this, rootView);
            onPreInit();
            initViews();
            initSettings();
            bindListeners();
            onPostInit();
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void openPage(Class<?> clazz) {
        // With a null third argument Java picks the Object[] overload as the more specific one, so
        // this call sends no values extra, unlike openPage(clazz, extra, (Object) null), which
        // sends a one-element array holding null.
        openPage(clazz, "", null);
    }

    public void openPage(Class<?> clazz, String extra, Object values) {
        Object[] objs = {values};
        openPage(clazz, extra, objs);
    }

    public void openPageForResult(Class<?> clazz, String extra, Object values, int requestCode) {
        Object[] objs = {values};
        openPageForResult(clazz, extra, objs, requestCode);
    }

    public void openPage(Class<?> clazz, String extra, Object[] values) {
        openPageForResult(clazz, extra, values, 0);
    }

    public void openPageForResult(Class<?> clazz, String extra, Object[] values, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, clazz);
        intent.putExtra("key", extra);
        if (values != null) {
            intent.putExtra("values", values);
        }
        // A requestCode of zero or below, as every openPage variant passes, starts the activity
        // without expecting a result.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void notifyHidden() {
        if (childFragment != null) {
            childFragment.notifyHidden();
        }
    }

    public void notifyShown() {
        if (childFragment != null) {
            childFragment.notifyShown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public HttpHelper getHttpHelper() {
        if (httpHelper == null) {
            // Created on first use with this fragment as callback and reused afterwards, so every
            // request reports to onHttpCallBack.
            httpHelper = new HttpHelper(activity);
            httpHelper.setOnHttpCallBack(this);
        }
        return httpHelper;
    }

    public void addChildFragment(int layoutId, BaseFragment fragment) {
        childFragment = fragment;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(layoutId, fragment);
        // When the host has saved its state, the transaction is dropped without a commit and the
        // child is not notified, though childFragment already points at it.
        if (!activity.stateSaved) {
            ft.commit();
            fragment.notifyShown();
        }
    }

    protected void showToast(String message) {
        ViewUtil.showToast(app, message);
    }

    protected void showToastRes(int messageid) {
        ViewUtil.showToast(app, messageid);
    }

    @Override
    public void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult) {
        if (activity.stateSaved) {
            return;
        }
    }

    public void switchTo(int id, BaseFragment to) {
        switchTo(id, to, false);
    }

    public void switchTo(int id, BaseFragment to, boolean leftSlip) {
        // Switching to the current child does nothing; otherwise childFragment must already be
        // set, by addChildFragment or an earlier switch, because it is hidden and notified below.
        if (childFragment != to) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (leftSlip) {
                ft.setCustomAnimations(R.anim.slip_in_from_left, R.anim.slip_out_to_right);
            } else {
                ft.setCustomAnimations(R.anim.slip_in_from_right, R.anim.slip_out_to_left);
            }
            childFragment.notifyHidden();
            // A child not yet added is added under id; one already added is only shown again,
            // keeping its view and state from while it was hidden.
            if (!to.isAdded()) {
                ft.hide(childFragment).add(id, to);
                if (!activity.stateSaved) {
                    ft.commit();
                    to.notifyShown();
                }
            } else {
                ft.hide(childFragment).show(to);
                if (!activity.stateSaved) {
                    ft.commit();
                    to.notifyShown();
                }
            }
            // Updated even when the commit was skipped for saved state, so it may name a child
            // that is not actually on screen.
            childFragment = to;
        }
    }

}
