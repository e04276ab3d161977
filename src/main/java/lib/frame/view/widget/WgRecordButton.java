/*
 * Records microphone audio to an AMR file in the cache directory while the button is held: a down
 * touch calls start, an up touch calls finish with sending, and a cancel calls finish without it.
 * recorder is non-null only between a successful start and the next finish, which is how finish
 * knows whether there is anything to stop.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;

import lib.frame.util.ViewUtil;

/**
 * 按住说话的按钮：按下开始录音，松开结束，录音不少于 1 秒时交给监听者
 */
public class WgRecordButton extends TextView {

    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private OnFinishedRecordListener listener;

    public interface OnFinishedRecordListener {
        /**
         * @param audioPath 录音文件
         * @param time      时长，秒
         */
        void onFinishedRecord(String audioPath, int time);
    }

    public WgRecordButton(Context context) {
        this(context, null);
    }

    public WgRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("按住 说话");
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                // Returning true for the down event is what makes the later up or cancel events
                // arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                finish(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finish(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void start() {
        path = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            ViewUtil.showToast(getContext(), "无法录音");
            return;
        }
        startTime = System.currentTimeMillis();
        setText("松开 结束");
    }

    private void finish(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        setText("按住 说话");
        // Whole seconds, truncated: 999 ms gives 0 and the too-short message, 1500 ms gives 1. A
        // cancelled recording shows no message.
        int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (send && time < 1) {
            ViewUtil.showToast(getContext(), "说话时间太短");
        } else if (send && listener != null) {
            listener.onFinishedRecord(path, time);
        }
    }
}
