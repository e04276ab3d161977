/*
 * Chat screen that sets the conversation partner and shows a chat fragment under a titled action
 * bar. A UserInfo passed as the first parameter becomes the application's chatting user. The title
 * is read back from there in findViews, so a screen opened without one shows the user stored
 * earlier. The page number kept in the application is set to 4 both after setup and on each
 * refresh event.
 */
package com.sy.woaixing.page.activity.im;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.fragment.im.ChatFm;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

public class ChatAct extends BaseActivity {

    @BindView(id = R.id.a_chat_actionbar)
    private WgActionBar actionBar;

    private ChatFm chatFragment;

    @Override
    public void onReceiveData(String key, Object... param) {
        super.onReceiveData(key, param);
        if (param != null && param.length > 0 && param[0] instanceof UserInfo) {
            app.setChattingUser((UserInfo) param[0]);
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        app.currentPage = 4;    // 聊天页为4
    }

    @Override
    public void onRefreshEvent() {
        super.onRefreshEvent();
        app.currentPage = 4;    // 聊天页为4
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The title depends on a chatting user already being stored in the application.
        actionBar.setTitle(app.getChattingUser().getDisplayName());
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setBarRight(0, "");
        // The chat body fragment is declared in the layout and fetched by its container id, not
        // created here.
        chatFragment = (ChatFm) getSupportFragmentManager().findFragmentById(R.id.a_chat_body);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int barId) {
                switch (barId) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_chat;
    }
}
