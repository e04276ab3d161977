/*
 * Image view that loads a URL or local path through the library ImageLoader in one of four display
 * modes, waiting for the first layout so the request can use the view's size. setImgUrl stores the
 * URL and marks a load as needed. The load then runs from onGlobalLayout once a width is known, or
 * from a delayed handler message, and needsLoad lets only the first of these fire. Relative paths
 * get the configured file host as a prefix, and some http URLs get a resize query built from the
 * measured size.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;

import lib.frame.image.ImageLoader;
import lib.frame.view.widget.WgScalemageView;

public class WgImageView extends WgScalemageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Values of displayMode; each mode's setter records the mode together with the corner and
     * border sizes before calling setImgUrl.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ROUND = 1;
    public static final int MODE_ROUND_CORNER = 2;
    public static final int MODE_HALF_TOP_ROUND_CORNER = 3;

    private Context context;
    private App app;
    private String imageUrl;
    /**
     * Measured size, 0 until the first global layout after creation or after setLayoutParams; a
     * width of 0 makes setImgUrl defer loading.
     */
    private int viewWidth;
    private int viewHeight;
    private int displayMode = MODE_NORMAL;
    private int cornerSize = 0;
    private int borderWidth = 0;
    /**
     * Set by setImgUrl and cleared by the first loadImage that runs, so a later layout pass or
     * delayed message does not load the same image again.
     */
    private boolean needsLoad;

    private final int MSG_LOAD = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD:
                    loadImage();
                    break;
            }
        }
    };

    public WgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public WgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WgImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * An empty imageUrl makes any pending or later loadImage call do nothing until setImgUrl is
     * called again.
     */
    public void clearImgUrl() {
        imageUrl = "";
    }

    public void loadImage() {
        if (!TextUtils.isEmpty(imageUrl) && needsLoad) {
            needsLoad = false;

            String url = imageUrl;
            // Anything that is neither an absolute path nor http gets the file host as a prefix,
            // so relative keys load from the file server.
            if (!imageUrl.startsWith("/") && !imageUrl.startsWith("http")) {
                url = app.getAppConfig().getFileHost() + imageUrl;
            }

            // Ask the image server for a thumbnail scaled to the view size
            if (imageUrl.startsWith("http") && url.indexOf("52xing") > 0 && viewWidth > 0 && viewHeight > 0) {
                // Only URLs that already start with http reach this, so url still equals imageUrl;
                // a 300 by 200 view gives ?imageView2/1/w/300/h/200, and a view taller than it is
                // wide uses 2 instead of 1.
                url = imageUrl
                        + "?imageView2/"
                        + (viewWidth >= viewHeight ? 1 : 2)
                        + "/w/"
                        + viewWidth
                        + "/h/"
                        + viewHeight;
            }

            if (displayMode == MODE_NORMAL) {
                ImageLoader.getInstance(context).display(url, this);
            } else if (displayMode == MODE_ROUND) {
                ImageLoader.getInstance(context).displayRound(url, borderWidth, -1, this);
            } else if (displayMode == MODE_ROUND_CORNER) {
                ImageLoader.getInstance(context).displayRoundCorner(url, cornerSize, borderWidth, this);
            } else if (displayMode == MODE_HALF_TOP_ROUND_CORNER) {
                ImageLoader.getInstance(context).displayHalfTopRoundCorner(url, cornerSize, borderWidth, this);
            }
        }
    }

    public void setImgUrl(String imgUrl) {
        // An empty URL clears the bitmap and shows the default background, and drops a load still
        // pending for the previous imageUrl.
        if (TextUtils.isEmpty(imgUrl)) {
            needsLoad = false;
            setImageBitmap(null);
            setImageResource(R.color.default_bg);
        } else {
            // The default background shows while the new image loads; if the view has not been
            // measured, the load waits 500 ms for layout, otherwise it runs now.
            needsLoad = true;

            setImageResource(R.color.default_bg);

            imageUrl = imgUrl;
            if (viewWidth == 0) {
                handler.sendEmptyMessageDelayed(MSG_LOAD, 500);
            } else {
                loadImage();
            }
        }
    }

    public void setRoundImg(String imgUrl) {
        setRoundImg(imgUrl, borderWidth);
    }

    public void setRoundImg(String imgUrl, int borderWidth) {
        displayMode = MODE_ROUND;
        this.borderWidth = borderWidth;
        setImgUrl(imgUrl);
    }

    public void setRoundCornerImg(String imgUrl, int cornerSize) {
        setRoundCornerImg(imgUrl, cornerSize, 0);
    }

    public void setRoundCornerImg(String imgUrl, int cornerSize, int borderWidth) {
        displayMode = MODE_ROUND_CORNER;
        this.borderWidth = borderWidth;
        this.cornerSize = cornerSize;
        setImgUrl(imgUrl);
    }

    public void setHalfTopRoundCornerImg(String imgUrl, int cornerSize, int borderWidth) {
        displayMode = MODE_HALF_TOP_ROUND_CORNER;
        this.borderWidth = borderWidth;
        this.cornerSize = cornerSize;
        setImgUrl(imgUrl);
    }

    private void init() {
        app = (App) context.getApplicationContext();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Resetting the width makes the next global layout record the new size; that layout reloads
     * only if a load is still pending.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        viewWidth = 0;
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onGlobalLayout() {
        // Only a layout that finds the stored width at 0 records the size and tries a load, so
        // later layout passes do no work here.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            loadImage();
        }
    }
}
