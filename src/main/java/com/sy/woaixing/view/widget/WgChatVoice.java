/*
 * Shows one voice chat message as a bubble, on the left for received messages or on the right for
 * sent ones, and plays it through the app-wide PlayerManager player. setMsgInfo sizes the bubble
 * from the voice duration and uploads an unsent outgoing recording. A click on either bar stops
 * any current playback and, unless this bubble was the one playing, plays the local file, first
 * downloading it if needed. playVoice starts animHandler, which cycles the speech icon every 500
 * ms while the shared player reports playing; the static playingPath is shared by all bubbles.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.sy.woaixing.bean.MsgSingleChatVoice;
import com.sy.woaixing.db.dao.MessageDao;

import java.io.File;

import lib.frame.util.DateFormatter;
import lib.frame.util.LogUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.download.DownloadListener;
import lib.frame.module.download.DownloadManager;
import lib.frame.module.download.DownloadTask;
import lib.frame.module.player.MusicMediaPlayer;
import lib.frame.module.player.PlayerManager;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.json.JSONObject;

public class WgChatVoice extends RelativeLayout implements View.OnClickListener {

    /**
     * Static so every bubble can tell whether the shared player is on its own file; it starts as
     * an empty string rather than null, so onClick can call equals on it before anything has
     * played.
     */
    public static String playingPath = "";

    /**
     * The two bars are the only fields bound with click = true, and onClick handles only those two
     * views.
     */
    @BindView(click = true, id = R.id.wg_chat_voice_left_bar)
    private TextView leftBar;
    @BindView(id = R.id.wg_chat_voice_left_speech)
    private ImageView leftSpeech;
    @BindView(id = R.id.wg_chat_voice_left_new)
    private ImageView leftNew;
    @BindView(id = R.id.wg_chat_voice_left_time)
    private TextView leftTime;

    @BindView(click = true, id = R.id.wg_chat_voice_right_bar)
    private TextView rightBar;
    @BindView(id = R.id.wg_chat_voice_right_speech)
    private ImageView rightSpeech;
    @BindView(id = R.id.wg_chat_voice_right_time)
    private TextView rightTime;

    /**
     * Each progress block wraps a strip sized to the bar in setMsgInfo; the download listeners
     * show and hide the block.
     */
    @BindView(id = R.id.wg_chat_voice_left_pb_block)
    private FrameLayout leftProgressBlock;
    @BindView(id = R.id.wg_chat_voice_left_pb_1)
    private TextView leftProgress;

    @BindView(id = R.id.wg_chat_voice_right_pb_block)
    private FrameLayout rightProgressBlock;
    @BindView(id = R.id.wg_chat_voice_right_pb_1)
    private TextView rightProgress;

    private Context context;
    private App app;
    private MsgSingleChatVoice chatVoice;
    private MsgBaseInfo msgInfo;

    private DownloadListener progressListener;
    private MusicMediaPlayer.PlaybackListener playerListener;

    private int voiceWidth;
    /**
     * Index into leftFrames or rightFrames, 0 to 2, or -1 while no animation runs.
     */
    private int animFrame;
    /**
     * Index 2 of each array is the idle icon, the same one that setShowType and stopAnimation
     * show.
     */
    private int[] leftFrames = new int[]{R.mipmap.general_icon_audiotag_changing1,
            R.mipmap.general_icon_audiotag_changing2, R.mipmap.general_icon_audiotag_changing3,};
    private int[] rightFrames = new int[]{R.mipmap.general_icon_audiotag_me_changing1,
            R.mipmap.general_icon_audiotag_me_changing2, R.mipmap.general_icon_audiotag_me_changing3,};

    // Cycles the speech icon frames while the player is running; animFrame == -1 means stopped
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (animFrame != -1) {
                // Each tick advances the frame and wraps past 2 to 0, so starting from 2 the icons
                // run 0, 1, 2, 0 and so on, one step every 500 ms.
                animFrame++;
                if (animFrame > 2) {
                    animFrame = 0;
                }
                if (msgInfo.getType().equals("msg_receive")) {
                    leftSpeech.setImageResource(leftFrames[animFrame]);
                } else {
                    rightSpeech.setImageResource(rightFrames[animFrame]);
                }
                // The loop ends itself by polling the shared player rather than waiting for a
                // player callback, and resets the icon through stopAnimation.
                if (PlayerManager.getInstance(context).getPlayer().isPlaying()) {
                    animHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    stopAnimation();
                }
            }
        }
    };

    public WgChatVoice(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WgChatVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WgChatVoice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Type 0 shows the received side and any other value the sent side; the speech icon is reset
     * to the idle frame so a reused bubble does not keep a frame from earlier playback.
     */
    private void setShowType(int type) {
        if (type == 0) {
            leftBar.setVisibility(View.VISIBLE);
            // On the received side the new marker is INVISIBLE rather than GONE, so it keeps its
            // space and hiding it on click does not shift the layout.
            leftNew.setVisibility(View.INVISIBLE);
            leftSpeech.setVisibility(View.VISIBLE);
            leftTime.setVisibility(View.VISIBLE);

            rightBar.setVisibility(View.GONE);
            rightSpeech.setVisibility(View.GONE);
            rightTime.setVisibility(View.GONE);

            leftSpeech.setImageResource(R.mipmap.general_icon_audiotag_changing3);
        } else {
            leftBar.setVisibility(View.GONE);
            leftNew.setVisibility(View.GONE);
            leftSpeech.setVisibility(View.GONE);
            leftTime.setVisibility(View.GONE);

            rightBar.setVisibility(View.VISIBLE);
            rightSpeech.setVisibility(View.VISIBLE);
            rightTime.setVisibility(View.VISIBLE);

            rightSpeech.setImageResource(R.mipmap.general_icon_audiotag_me_changing3);
        }
    }

    public void setMsgInfo(MsgBaseInfo mInfo) {
        msgInfo = MessageConverter.getInstance(context).fillBizData(mInfo);
        chatVoice = MessageConverter.getInstance(context).toSingleChatVoice(mInfo);
        // Width is the base dimension plus half the screen width scaled by duration over 60
        // seconds: a 30-second clip on a 1080px screen adds 30 / 60 × 1080 / 2 = 270px, and a
        // 0-second clip gets the base width alone.
        voiceWidth = (int) (getResources().getDimensionPixelSize(R.dimen.new_100px) + chatVoice.getDuration()
                / 60f * ViewUtil.screenWidth / 2);

        if (msgInfo.getType().equals("msg_receive")) {
            setShowType(0);
            leftBar.setWidth(voiceWidth);
            leftProgress.setWidth(voiceWidth);
            leftTime.setText(chatVoice.getDuration() + "\"");
        } else {
            setShowType(1);
            rightBar.setWidth(voiceWidth);
            rightProgress.setWidth(voiceWidth);
            rightTime.setText(chatVoice.getDuration() + "\"");

            // Inside the sent branch only the type msg_send with status -1 uploads; switching the
            // status to 2 first keeps a rebind during the upload from starting another.
            if (msgInfo.getIsOk() == -1 && msgInfo.getType().equals("msg_send")) {
                File file = new File(chatVoice.getLocalPath());
                // A missing local file starts nothing and leaves the status at -1.
                if (file.exists()) {
                    rightProgressBlock.setVisibility(View.VISIBLE);
                    msgInfo.setIsOk(2);
                    // The key is voice_ plus the current time and the duration; on success the URL
                    // becomes the file host followed by that key.
                    QiniuUploader.getInstance(context).upload(file,
                            "voice_" + DateFormatter.now() + "_" + chatVoice.getDuration(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                rightProgressBlock.setVisibility(View.GONE);
                                chatVoice.setUrl(app.getAppConfig().getFileHost() + key);
                                // The voice data is set on the message both before and after
                                // fillBizData, so the message that is saved and sent carries the
                                // new URL along with status 1.
                                msgInfo.setBizData(chatVoice);
                                msgInfo = MessageConverter.getInstance(context).fillBizData(msgInfo);
                                msgInfo.setIsOk(1);
                                msgInfo.setBizData(chatVoice);
                                MessageDao.getInstance(context).update(msgInfo);
                                ChatMessageManager.getInstance(context).sendMessage(msgInfo.getToUser(), msgInfo, true);
                            } else {
                                // A failed upload is set back to -1 in memory only, so the next
                                // bind tries again. A network failure is answered off the main
                                // thread, so the progress is hidden through post.
                                msgInfo.setIsOk(-1);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rightProgressBlock.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            LogUtil.log("qiniu", key + ": " + percent);
                        }
                    }, null));
                }
            }
        }
    }

    /**
     * The layout is inflated into this view before AnnotateUtil binds the annotated fields, so the
     * ids they name are present when binding runs.
     */
    private void initViews() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.wg_chat_voice, this);
        AnnotateUtil.initBindView(this, this);
    }

    /**
     * Starts from frame 2 so the first tick, 500 ms later, wraps to frame 0.
     */
    private void startAnimation() {
        animFrame = 2;
        animHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Setting -1 turns any pending tick into a no-op, and the icon falls back to the idle frame
     * for the message's side.
     */
    private void stopAnimation() {
        animFrame = -1;
        if (msgInfo.getType().equals("msg_receive")) {
            leftSpeech.setImageResource(leftFrames[2]);
        } else {
            rightSpeech.setImageResource(rightFrames[2]);
        }
    }

    /**
     * playingPath is set before playback starts, and the bubble's single listener, created on
     * first use, is handed to the shared player on every play.
     */
    private void playVoice(String path) {
        playingPath = path;
        startAnimation();
        PlayerManager.getInstance(context).play(0L, path, path, 0);
        if (playerListener == null) {
            playerListener = new MusicMediaPlayer.PlaybackListener() {
                @Override
                public void onStop() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onPause() {
                }
            };
        }
        PlayerManager.getInstance(context).getPlayer().setListener(playerListener);
    }

    /**
     * Plays the local file when the stored path is non-empty and the file exists; otherwise shows
     * the progress block and downloads the URL into the voice directory under a name made from the
     * current time, then plays the file once the download completes.
     */
    private void downloadLeftVoice() {
        File file = null;
        if (!TextUtils.isEmpty(chatVoice.getLocalPath())) {
            file = new File(chatVoice.getLocalPath());
        }
        if (file != null && file.exists()) {
            playVoice(chatVoice.getLocalPath());
        } else {
            leftProgressBlock.setVisibility(View.VISIBLE);
            if (progressListener == null) {
                progressListener = new DownloadListener() {
                    @Override
                    public void onProgress(DownloadTask mgr) {
                        int p = (int) mgr.getProgress();
                        leftProgress.setX((p / 100 - 1) * voiceWidth);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(DownloadTask mgr) {
                        leftProgressBlock.setVisibility(View.GONE);

                        // The downloaded file's path replaces the stored one and the message is
                        // marked new, then written back into msgInfo and saved, so later clicks
                        // play from disk without downloading again.
                        chatVoice.setLocalPath(mgr.getFile().toString());
                        chatVoice.setIsNew(1);
                        msgInfo = MessageConverter.getInstance(context).applySingleChatVoice(msgInfo, chatVoice);
                        MessageDao.getInstance(context).update(msgInfo);

                        playVoice(chatVoice.getLocalPath());
                    }

                    @Override
                    public void onError(DownloadTask mgr, int error) {

                    }
                };
            }
            // DownloadManager hands each download the listener set when it starts, so overlapping
            // downloads each report to their own bubble.
            DownloadManager.getInstance(app).setListener(progressListener);
            DownloadManager.getInstance(app).download(chatVoice.getUrl(), AppConstants.VOICE_DIR, "" + DateFormatter.now());
        }
    }

    /**
     * Same flow as downloadLeftVoice for the sent side, except that a completed download does not
     * mark the message new.
     */
    private void downloadRightVoice() {
        File file = null;
        if (!TextUtils.isEmpty(chatVoice.getLocalPath())) {
            file = new File(chatVoice.getLocalPath());
        }
        if (file != null && file.exists()) {
            playVoice(chatVoice.getLocalPath());
        } else {
            rightProgressBlock.setVisibility(View.VISIBLE);
            if (progressListener == null) {
                progressListener = new DownloadListener() {
                    @Override
                    public void onProgress(DownloadTask mgr) {
                        int p = (int) mgr.getProgress();
                        rightProgress.setX((p / 100 - 1) * voiceWidth);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(DownloadTask mgr) {
                        rightProgressBlock.setVisibility(View.GONE);

                        chatVoice.setLocalPath(mgr.getFile().toString());
                        msgInfo = MessageConverter.getInstance(context).applySingleChatVoice(msgInfo, chatVoice);
                        MessageDao.getInstance(context).update(msgInfo);

                        playVoice(chatVoice.getLocalPath());
                    }

                    @Override
                    public void onError(DownloadTask mgr, int error) {

                    }
                };
            }
            DownloadManager.getInstance(app).setListener(progressListener);
            DownloadManager.getInstance(app).download(chatVoice.getUrl(), AppConstants.VOICE_DIR, "" + DateFormatter.now());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the bubble that is playing acts as a stop: the player stops and, because
        // playingPath equals this bubble's local path, nothing new starts; clicking another bubble
        // while something plays stops it and starts this one.
        if (v == leftBar) {
            leftNew.setVisibility(View.INVISIBLE);
            if (PlayerManager.getInstance(context).getPlayer().isPlaying()) {
                PlayerManager.getInstance(context).getPlayer().stop();
                if (!playingPath.equals(chatVoice.getLocalPath())) {
                    downloadLeftVoice();
                }
            } else {
                downloadLeftVoice();
            }
        } else if (v == rightBar) {
            // The sent side follows the same stop-or-play rule but has no new marker to clear.
            if (PlayerManager.getInstance(context).getPlayer().isPlaying()) {
                PlayerManager.getInstance(context).getPlayer().stop();
                if (!playingPath.equals(chatVoice.getLocalPath())) {
                    downloadRightVoice();
                }
            } else {
                downloadRightVoice();
            }
        }
    }
}
