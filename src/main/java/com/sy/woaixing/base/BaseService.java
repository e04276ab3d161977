/*
 * A started service that listens on the default EventBus and opens pages when a new-message
 * notification is tapped. Event 1125 sends an app-config request through its own HttpHelper, and
 * the reply returns to onHttpCallBack. A successful reply installs the config on the App and
 * replaces the stored copy. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.sy.woaixing.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.bean.AppConfigInfo;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.db.dao.AppConfigDao;
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.im.SysNoticeAct;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 后台服务：上传凭证失效（事件 1125）时重新获取 app 配置；点击新消息通知时打开对应页面
 */
public class BaseService extends Service implements HttpHelper.OnHttpCallBack {

    private HttpHelper httpHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once and reused for every config request, with this service as the callback.
        httpHelper = new HttpHelper(this);
        httpHelper.setOnHttpCallBack(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 点击新消息通知（key 为 NOTICE_TAG，values 为那条消息）：打开与发送者的聊天，系统消息打开系统消息页
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent, hence the check.
        if (intent != null && "NOTICE_TAG".equals(intent.getStringExtra("key"))) {
            // "values" must be a serialized Object[] whose first element is the tapped message.
            MsgBaseInfo msg = (MsgBaseInfo) ((Object[]) intent.getSerializableExtra("values"))[0];
            // The literal matches MsgBaseInfo.MSG_TYPE_SYS. Any other type, including the room
            // types, opens a chat with the sender.
            if (msg.getMsgType().equals("msg_sys")) {
                ((App) getApplicationContext()).openActivity(SysNoticeAct.class);
            } else {
                ((App) getApplicationContext()).openActivity(ChatAct.class, "INTENT_TAG", msg.getFromUser());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Subscribe
    public void onEvent(EventBase event) {
        if (event.getType() == 1125) {
            UserApi.getInstance(this).getAppConfig(1, httpHelper);
        }
    }

    @Override
    public void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult) {
        // Failed replies are ignored, so the App keeps its current config.
        if (flag == HttpHelper.SUCCESS) {
            AppConfigInfo config = (AppConfigInfo) httpResult.getResults();
            ((App) getApplicationContext()).setAppConfig(config);
            // Deleting before inserting leaves the table holding only the newest config.
            AppConfigDao.getInstance(this).deleteAll();
            AppConfigDao.getInstance(this).insert(config);
        }
    }
}
