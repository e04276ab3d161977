/*
 * A full-screen dialog that shows a single image in a PhotoView (showPhoto) or a swipeable list of
 * images in a ViewPager (showPhotos). Glide loads each image, and the dialog closes when the photo
 * is tapped or the action bar's left button is pressed. The views are found in onCreate, so both
 * show methods call super.show() first, which creates the dialog on the first show before
 * photoView or pager is used. The pager adapter reads the shared urls field, which showPhotos
 * replaces before it notifies the adapter.
 */
package lib.frame.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import lib.frame.R;
import lib.frame.util.ViewUtil;
import lib.frame.view.widget.WgActionBarBase;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 描述：图片查看对话框
 */
public class DlgPhotoView extends Dialog {

    /**
     * Used to inflate the layout, create pager pages and start Glide loads.
     */
    protected Context context;

    protected WgActionBarBase actionBar;

    private PhotoView photoView;

    private ViewPager pager;

    private PagerAdapter adapter;

    /**
     * Null until showPhotos runs, which the adapter treats as zero pages; the caller's list is
     * stored as is.
     */
    private List<String> urls;


    public DlgPhotoView(@NonNull Context context) {
        super(context, R.style.AppFullTheme);
        this.context = context;
    }

    public DlgPhotoView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected DlgPhotoView(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setWindowAnimations(R.style.DlgPopup); // 添加动画

            WindowManager windowManager = window.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The window is sized to the display's full pixel size before the content is set.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            params.height = point.y;  // 高度设置为屏幕
            params.width = point.x;//宽度设置为屏幕

            getWindow().setAttributes(params);
            View layout = LayoutInflater.from(context).inflate(R.layout.wg_photoview_pager, null);
            setContentView(layout);
            setCanceledOnTouchOutside(true);

            photoView = (PhotoView) findViewById(R.id.dlg_photoview_img);
            pager = (ViewPager) findViewById(R.id.wg_photoview_pager);
            actionBar = (WgActionBarBase) findViewById(R.id.dlg_photoview_actionbar);

            // On API levels above LOLLIPOP a spacer view gets the status bar height so the action
            // bar sits below the status bar.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ViewUtil.setViewSize(findViewById(R.id.dlg_photoview_space), ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.statusBarHeight);//设置状态栏高度
            }

            actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
                @Override
                public void onActionBarClick(int arg) {
                    // Only the LEFT action is handled; any other value is ignored.
                    switch (arg) {
                        case WgActionBarBase.LEFT:
                            dismiss();
                            break;
                    }
                }
            });
            pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adapter = new PhotoPagerAdapter();
            pager.setAdapter(adapter);
        }
    }


    public void showPhoto(String url) {
        super.show();

        photoView.setSystemUiVisibility(View.INVISIBLE);
        pager.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);

        // A null or empty url loads the launcher icon instead. A failed load shows black, and a
        // 20% thumbnail is shown while the full image loads.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(R.mipmap.ic_launcher)
                    .fitCenter()
                    .placeholder(0)
                    .thumbnail(0.2f)
                    .error(R.color.black)
                    .into(photoView);
        } else {
            Glide.with(context)
                    .load(url)
                    .fitCenter()
                    .placeholder(0)
                    .thumbnail(0.2f)
                    .error(R.color.black)
                    .into(photoView);
        }
        // Set again on each call, replacing the previous tap listener.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                dismiss();
            }
        });
    }

    /**
     * position should be within urls; ViewPager clamps an index that is out of range.
     */
    public void showPhotos(List<String> urls, int position) {
        super.show();

        this.urls = urls;

        pager.setSystemUiVisibility(View.INVISIBLE);
        pager.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        // Notify before setCurrentItem so the pager already knows the new page count when it moves
        // to position.
        adapter.notifyDataSetChanged();
        // false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(position, false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls != null ? urls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // showPhotos may bring another list: pages built for the old one are built again
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new PhotoView is built for each page, and destroyItem removes it from the
            // container.
            PhotoView view = new PhotoView(context);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (TextUtils.isEmpty(urls.get(position))) {
                Glide.with(context)
                        .load(R.mipmap.ic_launcher)
                        .fitCenter()
                        .placeholder(0)
                        .thumbnail(0.2f)
                        .error(R.color.black)
                        .into(view);
            } else {
                Glide.with(context)
                        .load(urls.get(position))
                        .fitCenter()
                        .placeholder(0)
                        .thumbnail(0.2f)
                        .error(R.color.black)
                        .into(view);
            }

            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
