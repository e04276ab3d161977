/*
 * Runs the one-to-one chat screen: it loads stored messages for the current chatting user page by
 * page, shows them through a ChatAdapter, and sends text, voice and image messages through
 * ChatMessageManager. The input mode lives in the selected state of the voice, emoji and more
 * buttons, together with SmoothInputLayout, which swaps the soft keyboard for the emoji or more
 * panel. Sending, loading and the adapter all share msgList. Every change to it goes through
 * addMessage or loadMessages and is then handed back to the adapter. Sending an image takes two
 * calls: dispatchEvent sets app.captureType to 4 and opens the album or camera, and onListLoaded
 * later sends the first returned path.
 */
package com.sy.woaixing.page.fragment.im;

import am.widget.smoothinputlayout.SmoothInputLayout;

import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ChatAdapter;
import com.sy.woaixing.api.ChatMessageManager;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.db.dao.MessageDao;
import com.sy.woaixing.db.dao.NoticeDao;
import com.sy.woaixing.view.block.BlockChatOption;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgRecordButton;

import org.greenrobot.eventbus.EventBus;

import wk.img.capture.ImageCaptureManager;

public class ChatFm extends AppBaseFragment implements
        SmoothInputLayout.OnVisibilityChangeListener, TextWatcher, View.OnClickListener, View.OnTouchListener {

    @BindView(id = R.id.fm_chat_panel)
    private View inputPanel;
    @BindView(id = R.id.fm_chat_input)
    private AppCompatEditText inputEdit;
    @BindView(id = R.id.fm_chat_content)
    private SmoothInputLayout inputLayout;

    @BindView(click = true, id = R.id.fm_chat_voice)
    private View voiceButton;
    @BindView(click = true, id = R.id.fm_chat_emoji)
    private View emojiButton;
    @BindView(click = true, id = R.id.fm_chat_more)
    private View moreButton;
    @BindView(click = true, id = R.id.fm_chat_send)
    private View sendButton;
    @BindView(click = true, id = R.id.fm_chat_emoji_panel)
    private View emojiPanel;
    @BindView(click = true, id = R.id.fm_chat_more_panel)
    private View morePanel;
    @BindView(click = true, id = R.id.fm_chat_send_voice)
    private WgRecordButton sendVoiceButton;
    @BindView(id = R.id.fm_chat_block_option)
    private BlockChatOption blockOption;
    @BindView(id = R.id.fm_chat_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_chat_list)
    private ListView listView;
    /**
     * Built in initSettings over msgList, and handed the same list again by setMsgs after each
     * change.
     */
    private ChatAdapter adapter;
    /**
     * The newest message sits at index 0, because addMessage inserts there while loadMessages
     * appends each loaded page at the end.
     */
    private List<MsgBaseInfo> msgList = new ArrayList<MsgBaseInfo>();

    private final int chatType = 1;

    @Override
    public void onClick(View view) {
        // The voice, emoji and more buttons use their selected state as a toggle, and opening a
        // mode clears the selection of the buttons it replaces.
        switch (view.getId()) {
            case R.id.fm_chat_voice:
                moreButton.setSelected(false);
                emojiButton.setSelected(false);
                // A second tap leaves voice mode through showTextInput, which brings the keyboard
                // back by way of hidePanels.
                if (voiceButton.isSelected()) {
                    voiceButton.setSelected(false);
                    showTextInput();
                } else {
                    voiceButton.setSelected(true);
                    // Voice mode calls closeInputPane() and closeKeyboard(true) on the input
                    // layout before swapping the edit box for the record button; the list touch
                    // handler makes the same two calls in the other order.
                    inputLayout.closeInputPane();
                    inputLayout.closeKeyboard(true);
                    showVoiceInput();
                }
                break;
            case R.id.fm_chat_emoji:
                moreButton.setSelected(false);
                // A second tap on emoji swaps the emoji pane back to the keyboard; a first tap
                // opens the emoji pane in its place.
                if (emojiButton.isSelected()) {
                    emojiButton.setSelected(false);
                    hidePanels();
                } else {
                    emojiButton.setSelected(true);
                    showEmojiPanel();
                }
                break;
            // Tapping the record button only shows a short toast; recorded audio is sent by the
            // finish listener set in setupRecordListener.
            case R.id.fm_chat_send_voice:
                Toast.makeText(activity, "发送 语音", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fm_chat_more:
                // Voice selection is cleared here too, because showMorePanel brings back the text
                // box when voice mode was on.
                emojiButton.setSelected(false);
                voiceButton.setSelected(false);
                if (moreButton.isSelected()) {
                    moreButton.setSelected(false);
                    hidePanels();
                } else {
                    moreButton.setSelected(true);
                    showMorePanel();
                }
                break;
            case R.id.fm_chat_send:
                sendText();
                break;
            default:
                break;
        }
    }

    private void showTextInput() {
        inputEdit.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        sendVoiceButton.setVisibility(View.GONE);
        // Send and more are recomputed from the current text, because showVoiceInput forced more
        // visible and send hidden.
        afterTextChanged(inputEdit.getText());
        hidePanels();
    }

    private void showVoiceInput() {
        // With the edit box hidden, send is hidden and more is shown whatever text the box still
        // holds. That text is kept so showTextInput can restore it.
        inputEdit.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        sendVoiceButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
    }

    private void hidePanels() {
        // Opens the soft keyboard in place of any open pane, brings send and more back in line
        // with the text, and jumps the list to position msgList.size().
        inputLayout.showKeyboard();
        afterTextChanged(inputEdit.getText());
        listView.setSelection(msgList.size());
    }

    private void showEmojiPanel() {
        emojiPanel.setVisibility(View.VISIBLE);
        morePanel.setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        inputLayout.showInputPane(true);
    }

    private void showMorePanel() {
        // The more panel always returns to text mode, because voice mode hid the edit box and the
        // emoji button, and the more button stays visible there.
        inputEdit.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        sendVoiceButton.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);
        morePanel.setVisibility(View.VISIBLE);
        inputLayout.showInputPane(false);
    }

    private void sendText() {
        // The text is trimmed, so input made only of spaces sends nothing; otherwise
        // ChatMessageManager builds the message for the chatting user and it is added to the list
        // at once.
        String content = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            MsgBaseInfo msgInfo = ChatMessageManager
                    .getInstance(activity)
                    .sendTextMessage(app.getChattingUser(), content);
            addMessage(msgInfo);
        }
        // The box is cleared even when nothing was sent, and setText fires the registered watcher,
        // so afterTextChanged swaps send back to more.
        inputEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only non-blank text shows send. For example, "hi " trims to length 2, so more hides and
        // send shows, while "  " trims to 0 and more returns. Other methods call this directly to
        // bring the two buttons back in line.
        if (editable.toString().trim().length() > 0) {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // SmoothInputLayout calls this through the listener set in bindListeners. When its pane is
        // gone, emoji loses its selection; otherwise emoji is selected only if the emoji panel is
        // the visible one, and the list jumps to msgList.size().
        if (visibility == View.GONE) {
            emojiButton.setSelected(false);
        } else {
            emojiButton.setSelected(emojiPanel.getVisibility() == View.VISIBLE);
            listView.setSelection(msgList.size());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on the text box or the list clears all three mode selections, and a list touch
        // also closes the keyboard and the pane.
        switch (view.getId()) {
            case R.id.fm_chat_input:
                voiceButton.setSelected(false);
                emojiButton.setSelected(false);
                moreButton.setSelected(false);
                afterTextChanged(inputEdit.getText());
                break;
            case R.id.fm_chat_list:
                voiceButton.setSelected(false);
                emojiButton.setSelected(false);
                moreButton.setSelected(false);
                inputLayout.closeKeyboard(true);
                inputLayout.closeInputPane();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the edit box still takes focus and the
        // list still scrolls.
        return false;
    }

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case 1:
                // addMessage posts what 1 with a 300 ms delay; it scrolls smoothly to position
                // msgList.size().
                listView.smoothScrollToPosition(msgList.size());
                break;
        }
    }

    private void addMessage(MsgBaseInfo msgBaseInfo) {
        // Inserts at index 0, hands the list to the adapter, and schedules the scroll that
        // handleEvent performs 300 ms later.
        msgList.add(0, msgBaseInfo);
        adapter.setMsgs(msgList);
        handler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    protected void onListLoaded(List<String> list) {
        super.onListLoaded(list);
        // dispatchEvent sets captureType to 4 before the album or camera opens, so only those
        // picks are sent here, and only list.get(0), the first path. Resetting it to 0 stops a
        // later onListLoaded that has no new EVENT_EXTRA from being sent.
        if (app.captureType == 4) {
            MsgBaseInfo msgInfo = ChatMessageManager
                    .getInstance(activity)
                    .sendImageMessage(app.getChattingUser(), list.get(0));
            addMessage(msgInfo);
            app.captureType = 0;
        }
    }

    @Override
    public void dispatchEvent(int type, Object[] objects) {
        super.dispatchEvent(type, objects);
        switch (type) {
            case AppConstants.EVENT_EXTRA:
                // objects[1] picks the source: 0 opens the album with openAlbum(1, 0, 0), 1 opens
                // the camera, and any other value only sets captureType.
                int op = (int) objects[1];
                app.captureType = 4;
                switch (op) {
                    case 0:
                        ImageCaptureManager.getInstance(activity).openAlbum(1, 0, 0);
                        break;
                    case 1:
                        ImageCaptureManager.getInstance(activity).openCamera();
                        break;
                }
                break;
            // Event 11001 carries a ready MsgBaseInfo in objects[0], which is added just like a
            // sent message.
            case 11001:
                MsgBaseInfo msgInfo = (MsgBaseInfo) objects[0];
                addMessage(msgInfo);
                break;
        }
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The adapter refreshes only after scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Registers the list touch, text watcher, refresh, record, scroll and SmoothInputLayout
        // visibility listeners; onTouch, afterTextChanged and onVisibilityChange only run once
        // these are set.
        listView.setOnTouchListener(this);
        inputEdit.addTextChangedListener(this);
        setupRefreshListener();
        setupRecordListener();
        setupScrollListener();
        inputLayout.setOnVisibilityChangeListener(this);
    }

    private void setupRecordListener() {
        sendVoiceButton.setOnFinishedRecordListener(new WgRecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                // audioPath and time come from the record button, and the voice message is sent
                // and added in one step.
                MsgBaseInfo msgInfo = ChatMessageManager
                        .getInstance(activity)
                        .sendVoiceMessage(app.getChattingUser(), audioPath, time);
                addMessage(msgInfo);
            }
        });
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top loads more, and msgList.size(), the count already held,
                // becomes the DAO offset.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    //向上刷新 加载以前的记录
                    loadMessages(msgList.size());
                }
            }
        });
    }

    private void loadMessages(final int position) {
        // Offset 0 is the first load from onInitFirst and starts from an empty list; any other
        // offset keeps what is already loaded and appends to it.
        if (position == 0) {
            msgList.clear();
        }
        new AsyncTask<Void, Void, List<MsgBaseInfo>>() {
            @Override
            protected List<MsgBaseInfo> doInBackground(Void... params) {
                // The DAO query runs on a background thread, keyed by the chatting user's id and
                // the offset.
                return MessageDao
                        .getInstance(activity)
                        .getChatMessages(app.getChattingUser().getUserId(), position);
            }

            @Override
            protected void onPostExecute(List<MsgBaseInfo> result) {
                super.onPostExecute(result);
                // Any pull-to-refresh spinner is stopped before the list updates.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                // msgList, which the adapter reads, is changed only here on the UI thread, right
                // before the adapter gets it again.
                if (result != null && result.size() > 0) msgList.addAll(result);
                adapter.setMsgs(msgList);
                // After the first load the selection goes to listView.getBottom(); after a later
                // page it goes to index result.size().
                listView.setSelection(position == 0 ? listView.getBottom() : result.size());
            }
        }.execute();
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // The adapter reads the same msgList object that addMessage and loadMessages later change.
        adapter = new ChatAdapter(activity, msgList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onInitFirst() {
        super.onInitFirst();
        // Without a chatting user the screen leaves and shows a toast. Otherwise it loads the
        // first page, marks that user's notices read, and posts EventBase 1120 on the default
        // EventBus.
        if (app.getChattingUser() == null) {
            activity.goBack();
            ViewUtil.showToast(activity, "未获取到用户数据");
        } else {
            loadMessages(0);
            NoticeDao.getInstance(activity).markRead(app.getChattingUser().getUserId());
            EventBus.getDefault().post(new EventBase(1120));
        }
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_chat;
    }
}
