/*
 * MediaPlayer subclass that tracks preparing, paused and resetting flags. It reports state changes
 * to an optional PlaybackListener and as EventBase posts on the default EventBus: 1002 on start,
 * 1004 on pause, and 1003 on stop and on completion. After a reset, the resetting flag stays true
 * for one second and is cleared through a Handler. Only the last reset's message may clear it.
 */
package lib.frame.module.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;

/*
 *封装音乐播放的控制以及状态
 */
public class MusicMediaPlayer extends MediaPlayer {
    private PlaybackListener listener;
    /**
     * Starts true and is switched by the caller, as StreamCacheTask does around prepareAsync and
     * onPrepared.
     */
    private boolean preparing = true;// 是否正在准备。
    private boolean resetting;//表示是否正在重置
    private boolean paused;// 是否已暂停（暂停后也要能停止）
    private int resetCount = 0;
    //播放完成的时候
    public MusicMediaPlayer(){
        super();
        setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                EventBus.getDefault().post(new EventBase(1003));
            }
        });
    }
    public void setPreparing(boolean isPreparing) {
        this.preparing = isPreparing;
    }

    public boolean isPreparing() {
        return preparing;
    }
    public boolean isResetting() {
        return resetting;
    }
    @Override
    public void stop() throws IllegalStateException {
        // The real stop is called only while playing or paused; in any other state it is skipped,
        // but the listener and the 1003 event still fire.
        if (isPlaying() || paused) {
            super.stop();
            paused = false;
        }
        if (listener != null)
            listener.onStop();
        EventBus.getDefault().post(new EventBase(1003));
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        paused = false;
        if (listener != null)
            listener.onStart();
        EventBus.getDefault().post(new EventBase(1002));
    }

    @Override
    public void reset() {
        super.reset();
        paused = false;
        // Each reset raises resetCount and posts it as the message's what. If there are two resets
        // 0.5 s apart, message 1 arrives when the count is already 2 and is ignored; message 2
        // clears the flag.
        resetting = true;
        resetCount++;
        resetHandler.sendEmptyMessageDelayed(resetCount, 1000);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        paused = true;
        if (listener != null)
            listener.onPause();
        EventBus.getDefault().post(new EventBase(1004));
    }

    //声明播放器的状态监听
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onStart();
        void onStop();
        void onPause();
    }
    /**
     * 重置1秒后清除重置标志
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //只有最近一次重置发出的消息才清除标志
            if (msg.what == resetCount) {
                resetting = false;
            }
        }
    };
}
