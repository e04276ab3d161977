/*
 * A full-screen PopupWindow whose transparent container holds one content view, placed at the
 * screen's right edge just below the action bar height. The setItems methods fill the shared texts
 * and images lists, create one PopupListView and reuse it, and put it into the container. Tapping
 * a row dismisses the popup and reports the anchor's id and the row position to the listener.
 * Tapping the container around the content also dismisses it.
 */
package lib.frame.view.dlg;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.frame.R;
import lib.frame.adapter.ListAdapterBase;
import lib.frame.base.AppBase;
import lib.frame.util.ViewUtil;

/**
 * 右上角的弹出框
 */
public class DlgRightTopBox extends PopupWindow implements View.OnClickListener {

    private String logTag = "WgPopupRightTopBox";
    private OnPopupItemClickListener itemClickListener;
    /**
     * Shared with PopupItemAdapter, which reads them directly, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<String> texts = new ArrayList<>();
    private List<Integer> images = new ArrayList<>();

    private Animation fadeInAnimation;
    private PopupContainer container;
    private View anchorView;

    private Context context;
    private AppBase app;
    /**
     * Size given to the PopupListView; it takes the raw constructor values, which may be layout
     * constants such as WRAP_CONTENT.
     */
    private int menuWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int menuHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    private int anchorId = -1;
    /**
     * 宽度
     */
    private int boxWidth = 200;

    private int boxHeight;
    private int backgroundRes = R.drawable.popup_box_right_top;
    private int textStyle = R.style.TEXT_BLACK_22PX_54A;

    /**
     * 设定背景资源
     *
     * @param defaultFrame 背景资源
     */
    public void setBackgroundRes(int defaultFrame) {
        this.backgroundRes = defaultFrame;
    }

    /**
     * 设定文本样式
     *
     * @param defaultTextStyle 文本样式 22 色彩 54A
     */
    public void setTextStyle(int defaultTextStyle) {
        this.textStyle = defaultTextStyle;
    }

    public DlgRightTopBox(Context context, View anchor) {
        // The width comes from a dimension resource and the height wraps the content.
        this(context, anchor, context.getResources()
                .getDimensionPixelSize(R.dimen.default_right_top_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DlgRightTopBox(Context context, View anchor, int boxwidth, int boxheight) {
        this.context = context;
        app = (AppBase) this.context.getApplicationContext();
        anchorView = anchor;
        // boxWidth keeps 200 unless a positive width is given, while menuWidth takes the argument
        // as is; boxWidth only sets the x offset in addContent.
        if (boxwidth > 0) {
            this.boxWidth = boxwidth;
        }
        this.boxHeight = boxheight;
        this.menuWidth = boxwidth;
        this.menuHeight = boxheight;
        // Passed to the listener so it gets the id of the anchor this popup belongs to.
        anchorId = anchor.getId();
        anchorView.measure(0, 0);
        anchorView.getMeasuredHeight();


        // The popup covers the whole screen, so a tap outside the box lands on the container and
        // dismisses it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = new PopupContainer(this.context);
        container.setLayoutParams(lpView);
        container.setOnClickListener(this);
        setContentView(container);

        setFocusable(true);
        update();
        // A non-null background is what lets PopupWindow close on an outside touch or back press
        // on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        setAnimationStyle(R.style.DlgMenu);
    }

    public void showAtAnchor() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        container.setBackgroundResource(android.R.color.transparent);
        container.startAnimation(fadeInAnimation);
        // The popup fills the screen, so the x and y set in addContent, not the gravity, decide
        // where the box appears.
        showAtLocation(anchorView.getRootView(), Gravity.CENTER, 0, 0);
    }


    public void addContent(View contentView) {
        // Only one content view is kept; the previous one is removed first.
        container.removeAllViews();
        // 靠屏幕右侧放置
        contentView.setX(ViewUtil.screenWidth - boxWidth);
        contentView.setY(context.getResources().getDimension(R.dimen.action_bar_h));
        contentView.setBackgroundResource(backgroundRes);

        container.addView(contentView);
    }

    public int getBoxWidth() {
        return boxWidth;
    }

    public PopupListView popupList;

    /**
     * texts becomes the caller's own list, while images is replaced only when imgList is not null,
     * so a null keeps the previous icons.
     */
    public void setItems(List<String> textlist, List<Integer> imgList) {
        this.texts = textlist;
        if (imgList != null) {
            images = imgList;
        }
        if (popupList == null) {
            popupList = new PopupListView(context);
        }
        popupList.adapter.notifyDataSetChanged();
        addContent(popupList);
    }

    public PopupListView getListView() {
        return popupList;
    }

    /**
     * Copies into the current lists instead of replacing them.
     */
    public void setItemsArray(String[] itemArray, Integer[] imageArray) {
        texts.clear();
        images.clear();
        texts.addAll(Arrays.asList(itemArray));
        if (imageArray != null) {
            images.addAll(Arrays.asList(imageArray));
        }
        if (popupList == null) {
            popupList = new PopupListView(context);
        }
        popupList.adapter.notifyDataSetChanged();
        addContent(popupList);
    }

    public void setItemsRes(Integer[] textRes, Integer[] imageArray) {
        texts.clear();
        images.clear();
        // Each id is turned into its string with getString, so each must be a valid string
        // resource.
        for (int textRe : textRes) {
            texts.add(context.getString(textRe));
        }
        if (imageArray != null) {
            images.addAll(Arrays.asList(imageArray));
        }
        if (popupList == null) {
            popupList = new PopupListView(context);
        }
        popupList.adapter.notifyDataSetChanged();
        addContent(popupList);
    }

    public void setItemClickListener(OnPopupItemClickListener newListener) {
        itemClickListener = newListener;
    }

    /**
     * Plain FrameLayout; onClick compares against this instance to dismiss on a tap outside the
     * box.
     */
    private class PopupContainer extends FrameLayout {

        public PopupContainer(Context context) {
            super(context);
        }
    }

    public class PopupListView extends FrameLayout implements
            AdapterView.OnItemClickListener {

        private ListView listView;
        public PopupItemAdapter adapter;
        private int selectedIndex = 0;
        /**
         * Fixed row height read from resources when the view is created.
         */
        private int itemHeight = getResources().getDimensionPixelSize(R.dimen.normal_item_height);

        public PopupListView(Context context) {
            super(context);

            FrameLayout.LayoutParams lpContainer = new FrameLayout.LayoutParams(menuWidth, menuHeight);
            setLayoutParams(lpContainer);

            listView = new ListView(DlgRightTopBox.this.context);
            listView.setPadding(5, 5, 5, 5);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setSelector(android.R.color.transparent);
            adapter = new PopupItemAdapter(DlgRightTopBox.this.context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            addView(listView);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            // The popup is dismissed before the listener runs, then the position is recorded.
            DlgRightTopBox.this.dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(anchorId, position);
            }
            adapter.setSelectedPosition(position);
        }

        /**
         * Row count and content come straight from the outer texts and images lists.
         */
        public class PopupItemAdapter extends ListAdapterBase {

            private int selectedPosition = 0;

            public PopupItemAdapter(Context global_context) {
                context = global_context;
            }

            public void refresh(final int[] strRes) {
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return texts.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout rootView;
                TextView tv;
                ImageView iv;
                // Rows are reused through tags: the root's tag holds the TextView, and the
                // TextView's tag holds the ImageView.
                if (convertView == null) {
                    rootView = new LinearLayout(context);
                    rootView.setOrientation(LinearLayout.HORIZONTAL);
                    rootView.setGravity(Gravity.CENTER);

                    tv = new TextView(context);
                    iv = new ImageView(context);

                    tv.setTextAppearance(context, textStyle);
                    tv.setGravity(Gravity.CENTER);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    tv.setLayoutParams(lp);

                    rootView.addView(iv);
                    rootView.addView(tv);
                    tv.setTag(iv);
                    rootView.setTag(tv);
                    AbsListView.LayoutParams rootLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rootView.setLayoutParams(rootLp);
                    rootView.setPadding(2, 2, 2, 2);
                } else {
                    rootView = (LinearLayout) convertView;
                    tv = (TextView) rootView.getTag();
                    iv = (ImageView) tv.getTag();
                }
                // Icons are set only when there is one image for each text; otherwise the
                // ImageView is left as it is.
                if (images != null && images.size() == texts.size()) {
                    iv.setImageResource(images.get(position));
                }
                tv.setText(texts.get(position));
                return rootView;
            }

            /**
             * Only a changed position triggers a redraw.
             */
            public void setSelectedPosition(int position) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        }

    }

    public interface OnPopupItemClickListener {
        /**
         * 列表项回调
         *
         * @param anchorId  按钮ID
         * @param itemIndex 项目的位置号
         */
        void onItemClick(int anchorId, int itemIndex);
    }

    @Override
    public void onClick(View view) {
        if (view == container) {
            dismiss();
        }
    }
}
