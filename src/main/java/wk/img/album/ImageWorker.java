/*
 * Loads MediaStore mini thumbnails for image ids off the UI thread and fades them into ImageViews.
 * loadImage first checks a soft-reference cache; on a miss it puts a placeholder AsyncDrawable
 * that points to a new BitmapWorkerTask into the view and runs the task on the serial executor.
 * The task waits while work is paused, decodes the thumbnail and caches it, then on the UI thread
 * shows it only if the view still holds that task's placeholder. setPauseWork and
 * setExitTasksEarly steer every running task through pauseWorkLock and the exit flag.
 */
package wk.img.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 在UI线程中对Bitmap进行处理可能会造成性能瓶颈并降低应用的响应速度。
 * 因此使用这个帮助类ImageWorker,<br/>
 * 在后台线程中加载图片缩略图.
 */
public class ImageWorker {

    /**
     * 加载过程中显示的占位图
     */
    private Bitmap loadingBitmap;
    // 获取缩略图时使用的解码参数
    private final BitmapFactory.Options thumbOptions;

    /**
     * Once true, tasks skip decoding and drop their results; it is set from the UI thread and read
     * by background tasks.
     */
    private boolean exitTasksEarly = false;

    /**
     * While true, tasks block in loadThumbnail on pauseWorkLock; it is changed under that lock,
     * and clearing it wakes the waiters.
     */
    private boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();

    //内容解析 图片数据搜索
    private final ContentResolver contentResolver;

    // 以软引用缓存已加载的缩略图
    private final HashMap<Long, SoftReference<BitmapDrawable>> memoryCache = new HashMap<>();

    private static final int FADE_DURATION = 200;
    protected final Resources resources;

    public ImageWorker(Context context) {
        resources = context.getResources();
        contentResolver = context.getContentResolver();

        thumbOptions = new BitmapFactory.Options();
        // A sample size above 1 makes the decoder return a smaller bitmap than the stored
        // thumbnail, which cuts the memory each cached entry takes.
        thumbOptions.inSampleSize = 3;
    }

    /**
     * Raw AsyncTask: the id arrives as Object[] and is cast back to Long[], and the result is a
     * BitmapDrawable or null.
     */
    private class BitmapWorkerTask extends AsyncTask {
        private WeakReference<ImageView> imageViewReference;
        private long origId;

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadThumbnail((Long[]) objects);
        }

        @Override
        protected void onCancelled(Object result) {
            finishCancelled((BitmapDrawable) result);
        }

        @Override
        protected void onPostExecute(Object result) {
            displayDrawable((BitmapDrawable) result);
        }

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        /**
         * 在后台加载缩略图并放入缓存
         */
        protected BitmapDrawable loadThumbnail(Long... params) {
            // origId is written here on the background thread and read by cancelPotentialWork on
            // the UI thread to tell whether a view's pending load is for the same id.
            origId = params[0];
            BitmapDrawable thumbnail = null;
            Bitmap thumbnailBitmap = null;
            // Blocks while paused; cancel(true) interrupts the wait, and the loop then exits
            // because isCancelled is true.
            synchronized (pauseWorkLock) {
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Decoding is skipped when the task was cancelled, when the view is gone or bound to
            // another task, or when tasks are exiting; the result is then null.
            if (memoryCache != null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
                thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, origId, MediaStore.Images.Thumbnails.MINI_KIND, thumbOptions);
            }
            if (thumbnailBitmap != null) {
                thumbnail = new BitmapDrawable(resources, thumbnailBitmap);
                // Only non-null thumbnails are cached, so a failed load is tried again the next
                // time loadImage sees that id.
                memoryCache.put(origId, new SoftReference<>(thumbnail));
            }

            return thumbnail;
        }

        protected void displayDrawable(BitmapDrawable drawable) {
            BitmapDrawable value = drawable;
            // A cancelled task or an early exit discards the drawable, even though it was already
            // put in the cache.
            if (isCancelled() || exitTasksEarly) {
                value = null;
            }

            // The view is used only while its drawable still points to this task, so a recycled
            // view never shows an older id's thumbnail.
            ImageView imageView = getAttachedImageView();
            if (value != null && imageView != null) {
                fadeInDrawable(imageView, value);
            }
        }

        protected void finishCancelled(BitmapDrawable drawable) {
            super.onCancelled(drawable);
            // Wakes any task blocked on pauseWorkLock so it rechecks its own pause and cancel
            // state.
            synchronized (pauseWorkLock) {
                pauseWorkLock.notifyAll();
            }
        }

        private ImageView getAttachedImageView() {
            ImageView imageView = imageViewReference.get();
            BitmapWorkerTask work = getBitmapWorkerTask(imageView);
            if (this == work) {
                return imageView;
            } else {
                return null;
            }
        }
    }

    public void loadImage(long origId, ImageView imageView) {

        BitmapDrawable value = null;

        // A cached SoftReference may have been cleared by the garbage collector, which leaves
        // value null and sends the id down the load path.
        if (memoryCache.containsKey(origId))
            value = memoryCache.get(origId).get();

        if (value != null) {

            imageView.setImageDrawable(value);

        } else if (cancelPotentialWork(origId, imageView)) {

            // The placeholder goes into the view before the task starts, so getAttachedImageView
            // in the background already finds this task bound.
            BitmapWorkerTask loadBitmapTask = new BitmapWorkerTask(imageView);

            AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, loadBitmapTask);

            imageView.setImageDrawable(asyncDrawable);

            // The serial executor runs the loads one at a time, in the order they were requested.
            loadBitmapTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Long[]{origId});

        }
    }

    /**
     * 设置加载过程中在ImageView中显示的占位图
     *
     * @param mLoadBitmap 占位图
     */
    public void setLoadingBitmap(Bitmap mLoadBitmap) {
        this.loadingBitmap = mLoadBitmap;
    }

    /**
     * 通过 TransitionDrawable 在ImageView 中渐变显示图片
     *
     * @param imageView 目标视图
     * @param drawable  要显示的图片
     */
    private void fadeInDrawable(ImageView imageView, Drawable drawable) {

        // Fades from transparent to the thumbnail over FADE_DURATION milliseconds, here 200.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT),
                drawable
        });

        imageView.setImageDrawable(td);

        td.startTransition(FADE_DURATION);
    }


    /**
     * 占位图,以弱引用保存加载它的任务
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Held weakly so the placeholder does not keep a finished task alive; a cleared reference
         * reads as no task bound.
         */
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

    /**
     * 取消已经存在的任务
     *
     * @param origId    原图片id
     * @param imageView 目标视图
     * @return 是否需要启动新的任务
     */
    private static boolean cancelPotentialWork(long origId, ImageView imageView) {

        // Returns true when no task is bound or the bound task had another id and was cancelled;
        // a task already loading the same id is kept and no new load starts.
        boolean cancelPotentialWork = true;

        BitmapWorkerTask loadBitmapTask = getBitmapWorkerTask(imageView);

        if (loadBitmapTask != null) {
            final long bitmapOrigId = loadBitmapTask.origId;
            if (bitmapOrigId != origId) {
                loadBitmapTask.cancel(true);
            } else
                cancelPotentialWork = false;
        }

        return cancelPotentialWork;
    }

    /**
     * @param imageView 目标视图
     * @return 与该视图关联的加载任务
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // Returns null for a null view or for any drawable other than AsyncDrawable, such as a
        // loaded thumbnail or a fade transition.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
        }

        return null;
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!this.pauseWork) pauseWorkLock.notifyAll();
        }
    }


    /**
     * Also clears the pause, so tasks blocked on the lock wake, see the exit flag and return
     * without decoding.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }
}
