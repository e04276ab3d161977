/*
 * Extends the support RecyclerView with a vertical LinearLayoutManager set in the constructor,
 * helpers that swap in a grid or add spacing or divider decorations, and a scroll listener that
 * calls OnRecyclerViewListener.onLoadMore when a downward scroll reaches the end.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import lib.frame.R;

/**
 * 默认纵向排列的 RecyclerView：可改为网格、加分割线或间距，滑到底部时通知加载更多
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    /**
     * Null until set; the scroll listener checks it on every scroll event.
     */
    private OnRecyclerViewListener listener;

    public interface OnRecyclerViewListener {
        void onLoadMore();
    }

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView view, int dx, int dy) {
                // 向下滑到最后一项时加载更多
                if (listener != null && dy > 0 && !canScrollVertically(1)) {
                    // dy > 0 skips upward scrolls and layout passes with no movement, and
                    // canScrollVertically(1) is false only when nothing is left below.
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * 以 spanCount 列的网格排列
     */
    public void setGridLayout(int spanCount) {
        // Replaces the current layout manager, including the default linear one.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * 网格项之间留 space 像素，includeEdge 时四周也留
     */
    public void setGridSpace(final int space, final boolean includeEdge) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
                // Each call adds one more decoration, and the offsets of all decorations add up.
                // With space 10 every side gets 5, so neighbours are 10 apart; includeEdge
                // overwrites that with 10 per side, which puts 20 between neighbours. An odd space
                // loses a pixel to integer division: 7 gives 3.
                int half = space / 2;
                outRect.set(half, half, half, half);
                if (includeEdge) {
                    outRect.set(space, space, space, space);
                }
            }
        });
    }

    /**
     * 每项下方画一条分割线
     */
    public void setDefaultDivider() {
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.divider));
        final int height = getResources().getDimensionPixelSize(R.dimen.divider_height);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
                // Reserves height pixels under each item so the line drawn in onDraw has room and
                // does not cover the next item.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas canvas, android.support.v7.widget.RecyclerView parent, State state) {
                // Only the currently attached children get a line, and onDraw paints beneath the
                // item views.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
                }
            }
        });
    }
}
