/*
 * Shows one chat image message as a rounded thumbnail, with a translucent text overlay for upload
 * progress. setMsgInfo is the entry point: it resolves the message into image data and sizes both
 * child views to the thumbnail. For an outgoing message still marked -1 it uploads a copy of the
 * local file to Qiniu, and it saves and sends the message only once the upload succeeds. A click
 * opens the album screen on the image URL, so setMsgInfo must have run before the view is clicked.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sy.woaixing.R;
import com.sy.woaixing.api.ChatMessageManager;
import com.sy.woaixing.api.MessageConverter;
import com.sy.woaixing.api.QiniuUploader;
import com.sy.woaixing.base.App;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.bean.MsgSingleChatImg;
import com.sy.woaixing.db.dao.MessageDao;
import com.sy.woaixing.page.activity.album.AlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.frame.util.DateFormatter;
import lib.frame.util.FileUtils;
import lib.frame.util.ViewUtil;

import org.json.JSONObject;

public class WgChatImg extends FrameLayout implements View.OnClickListener {
    private String tag = "WgChatImg";
    private Context context;
    private App app;
    private MsgSingleChatImg msgImage;
    private MsgBaseInfo msgInfo;
    private WgImageView imageView;
    private TextView textView;

    public WgChatImg(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WgChatImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WgChatImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * msgInfo takes the result of fillBizData while msgImage is built from the argument; the
     * upload callbacks and onClick read both.
     */
    public void setMsgInfo(MsgBaseInfo mInfo) {
        msgInfo = mInfo;
        msgInfo = MessageConverter.getInstance(context).fillBizData(mInfo);
        msgImage = MessageConverter.getInstance(context).toSingleChatImg(mInfo);
        // Giving the overlay the same size as the image makes the progress text cover the
        // thumbnail exactly.
        ViewUtil.setViewSize(imageView, msgImage.getThumbnailWidth(), msgImage.getThumbnailHeight());
        ViewUtil.setViewSize(textView, msgImage.getThumbnailWidth(), msgImage.getThumbnailHeight());
        // Only an outgoing message with status -1 uploads; the status is switched to 2 before the
        // upload starts, so binding the same message again while it runs does not start a second
        // upload.
        if (msgInfo.getIsOk() == -1 && msgInfo.getType().equals("msg_send")) {
            File file = new File(msgImage.getLocalPath());
            if (file.exists()) {
                textView.setVisibility(View.VISIBLE);
                msgInfo.setIsOk(2);
                // The upload reads a copy named after the message's row, so two image uploads in
                // progress at once each read their own file.
                String copyPath = AppConstants.avatarDir + "chat_img_" + msgInfo.getIndex();
                FileUtils.copyFile(file.getAbsolutePath(), copyPath);
                // The upload key is img_ plus the current time and the original width and height,
                // and on success the message URL becomes the file host followed by that key.
                QiniuUploader.getInstance(context).upload(
                        new File(copyPath),
                        "img_" + DateFormatter.now() + "_" + msgImage.getWidth() + "_" + msgImage.getHeight(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // A network failure is answered off the main thread, so the
                                // progress is hidden through post.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setVisibility(View.GONE);
                                    }
                                });
                                if (info.isOK()) {
                                    // Success records the URL, marks the message 1 and persists it
                                    // before sending, so the stored row already carries the remote
                                    // URL.
                                    msgImage.setUrl(app.getAppConfig().getFileHost() + key);
                                    msgInfo.setIsOk(1);
                                    MessageDao.getInstance(context).update(msgInfo);
                                    ChatMessageManager.getInstance(context).sendMessage(msgInfo.getToUser(), msgInfo, true);
                                } else {
                                    // Failure only resets the in-memory status to -1, so the
                                    // database row is untouched and a later bind of the same
                                    // message object meets the upload branch again.
                                    msgInfo.setIsOk(-1);
                                }
                            }
                        },
                        new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText((int) percent + "%");
                            }
                        }, null));
            } else {
                // A missing local file leaves the status at -1 and only shows a toast with the
                // path.
                ViewUtil.showToast(context, msgImage.getLocalPath() + "  图片文件丢失");
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        // An outgoing message without a remote URL yet shows its local file, so the sender sees
        // the picture while it uploads; every other case loads the URL.
        imageView.setRoundCornerImg(msgInfo.getType().equals("msg_send") && TextUtils.isEmpty(msgImage.getUrl()) ? msgImage
                .getLocalPath() : msgImage.getUrl(), context.getResources().getDimensionPixelSize(R.dimen.new_10px));
    }

    public TextView getTextView() {
        return textView;
    }

    private void initViews() {
        app = (App) context.getApplicationContext();
        imageView = new WgImageView(context);
        textView = new TextView(context);
        // The overlay is a translucent black layer added after the image, so it draws on top of
        // it.
        textView.setBackgroundColor(0x30000000);
        textView.setTextAppearance(context, R.style.TEXT_WHITE_28PX_100A);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The album receives a one-item list holding the remote URL, with starting index 0.
        if (v == this) {
            List<String> imgList = new ArrayList<String>();
            imgList.add(msgImage.getUrl());
            app.openActivity(AlbumActivity.class, "INTENT_TAG", new Object[]{imgList, 0});
        }
    }
}
