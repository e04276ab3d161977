/*
 * Row of star images built by setNum; clicking a star lights it and every star before it, and
 * setStar redraws all of them from the stored count.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.frame.R;

/**
 * 星级：一排星星，点亮前 star 颗，可点击选择
 */
public class WgStar extends LinearLayout implements View.OnClickListener {

    private int star;

    public WgStar(Context context) {
        super(context);
    }

    public WgStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 星星的个数
     */
    public void setNum(int num) {
        removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView view = new ImageView(getContext());
            // Tags are 1-based, so clicking the first star sets a count of 1, not 0.
            view.setTag(i + 1);
            view.setOnClickListener(this);
            addView(view);
        }
        // Reapplies the stored count so the new stars show lit or unlit at once.
        setStar(star);
    }

    /**
     * 每颗星的边长和间距
     */
    public void setSize(int size, int spacing) {
        // Only stars that already exist are resized, so call this after setNum.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = spacing;
            getChildAt(i).setLayoutParams(params);
        }
    }

    public void setStar(int star) {
        this.star = star;
        // A count of 0 lights none; a count above the number of stars lights all, and getProsition
        // still returns the larger value.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < star ? R.drawable.star_on : R.drawable.star_off);
        }
    }

    /**
     * 点亮的星数
     */
    public int getProsition() {
        return star;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    @Override
    public void onClick(View v) {
        setStar((Integer) v.getTag());
    }
}
