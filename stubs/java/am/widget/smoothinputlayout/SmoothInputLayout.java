/*
 * Stand-in for SmoothInputLayout (am.widget:smoothinputlayout, not served here): a vertical input
 * bar that keeps the soft keyboard and its input pane (emoji/more) mutually exclusive, the pane
 * taking the keyboard's height so switching does not make the content jump. Its attributes are the
 * given am.widget.smoothinputlayout.R.
 */
package am.widget.smoothinputlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class SmoothInputLayout extends LinearLayout {

    public interface OnVisibilityChangeListener {
        /**
         * The input pane became View.VISIBLE or View.GONE.
         */
        void onVisibilityChange(int visibility);
    }

    private static final String PREFS = "SmoothInputLayout";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboardHeight";

    private int defaultKeyboardHeight;
    private int minKeyboardHeight;
    private int inputViewId;
    private int inputPaneId;
    private boolean autoSaveKeyboardHeight;

    private View inputView;
    private View inputPane;
    private int keyboardHeight;
    // Tallest height seen: the height with the keyboard closed.
    private int maxHeight;
    private boolean keyboardOpen;
    private OnVisibilityChangeListener visibilityChangeListener;

    public SmoothInputLayout(Context context) {
        this(context, null);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothInputLayout);
        defaultKeyboardHeight = a.getDimensionPixelSize(R.styleable.SmoothInputLayout_silDefaultKeyboardHeight,
                (int) (260 * density));
        minKeyboardHeight = a.getDimensionPixelSize(R.styleable.SmoothInputLayout_silMinKeyboardHeight,
                (int) (100 * density));
        inputViewId = a.getResourceId(R.styleable.SmoothInputLayout_silInputView, NO_ID);
        inputPaneId = a.getResourceId(R.styleable.SmoothInputLayout_silInputPane, NO_ID);
        autoSaveKeyboardHeight = a.getBoolean(R.styleable.SmoothInputLayout_silAutoSaveKeyboardHeight, true);
        a.recycle();
        keyboardHeight = autoSaveKeyboardHeight ? getPrefs().getInt(KEY_KEYBOARD_HEIGHT, defaultKeyboardHeight)
                : defaultKeyboardHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (inputViewId != NO_ID) {
            inputView = findViewById(inputViewId);
        }
        if (inputPaneId != NO_ID) {
            inputPane = findViewById(inputPaneId);
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    /**
     * The layout shrinks by the keyboard's height while the keyboard is open: that height is kept
     * for the pane, and an open pane closes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > maxHeight) {
            maxHeight = h;
        }
        keyboardOpen = maxHeight - h > minKeyboardHeight;
        if (keyboardOpen) {
            keyboardHeight = maxHeight - h;
            if (autoSaveKeyboardHeight) {
                getPrefs().edit().putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight).apply();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    closeInputPane();
                }
            });
        }
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public boolean isInputPaneOpen() {
        return inputPane != null && inputPane.getVisibility() == VISIBLE;
    }

    /**
     * Opens the input pane in the keyboard's place; focus keeps the cursor in the input view.
     */
    public void showInputPane(boolean focus) {
        closeKeyboard(!focus);
        if (focus && inputView != null) {
            inputView.requestFocus();
        }
        if (inputPane != null) {
            ViewGroup.LayoutParams params = inputPane.getLayoutParams();
            if (params != null && params.height != keyboardHeight) {
                params.height = keyboardHeight;
                inputPane.setLayoutParams(params);
            }
            inputPane.setVisibility(VISIBLE);
            notifyVisibility(VISIBLE);
        }
    }

    /**
     * Closes the soft keyboard; clearFocus also takes the focus from the input view.
     */
    public void closeKeyboard(boolean clearFocus) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        keyboardOpen = false;
        if (clearFocus && inputView != null) {
            inputView.clearFocus();
        }
    }

    /**
     * Closes the input pane.
     */
    public void closeInputPane() {
        if (isInputPaneOpen()) {
            inputPane.setVisibility(GONE);
            notifyVisibility(GONE);
        }
    }

    /**
     * Opens the soft keyboard for the input view in the pane's place.
     */
    public void showKeyboard() {
        closeInputPane();
        if (inputView != null) {
            inputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputView, 0);
            }
        }
    }

    private void notifyVisibility(int visibility) {
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(visibility);
        }
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
