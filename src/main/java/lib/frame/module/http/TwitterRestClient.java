/*
 * Hands callbacks to the main thread: the one shared instance is created when the class loads and
 * owns a Handler on the main looper, and the Executor from getmDelivery posts each Runnable to
 * that looper's queue.
 */
package lib.frame.module.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 把上传进度等回调送到主线程
 */
public class TwitterRestClient {

    private static final TwitterRestClient instance = new TwitterRestClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor mDelivery = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post queues the command instead of running it, so it runs later on the main thread
            // even when execute is called from the main thread.
            handler.post(command);
        }
    };

    public static TwitterRestClient getInstance() {
        return instance;
    }

    public Executor getmDelivery() {
        return mDelivery;
    }
}
