/*
 * Stand-in for VerticalBannerView (not served): shows its adapter's items one at a time, one row
 * high, and every few seconds slides the next one up into place. start() starts the switching.
 */
package com.taobao.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VerticalBannerView extends FrameLayout {

    private static final long GAP = 4000;
    private static final long ANIM_DURATION = 1000;

    private BaseBannerAdapter adapter;
    private View current;
    private View next;
    private int position;
    private boolean started;
    private AnimatorSet animator;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            switchNext();
            postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored here, unlike the library, which reads the gap and animation
     * duration from them.
     */
    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        reset();
    }

    /** Starts switching; calling it again while running changes nothing. */
    public void start() {
        if (!started) {
            started = true;
            removeCallbacks(switchTask);
            postDelayed(switchTask, GAP);
        }
    }

    void reset() {
        if (animator != null) {
            animator.cancel();
        }
        removeAllViews();
        position = 0;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        current = adapter.getView(this);
        next = adapter.getView(this);
        adapter.setItem(current, adapter.getItem(0));
        addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        next.setVisibility(INVISIBLE);
    }

    private void switchNext() {
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        position = (position + 1) % adapter.getCount();
        adapter.setItem(next, adapter.getItem(position));
        int height = getHeight();
        next.setTranslationY(height);
        next.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        animator = set;
        set.playTogether(ObjectAnimator.ofFloat(current, "translationY", 0, -height),
                ObjectAnimator.ofFloat(next, "translationY", height, 0));
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View shown = next;
                next = current;
                current = shown;
                next.setVisibility(INVISIBLE);
                next.setTranslationY(0);
            }
        });
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(switchTask);
            postDelayed(switchTask, GAP);
        }
    }
}
