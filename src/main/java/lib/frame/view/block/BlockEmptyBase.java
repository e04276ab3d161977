/*
 * Panel that inflates block_empty_base into itself and exposes the body container, so callers can
 * fill it and set its height.
 */
package lib.frame.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.frame.R;
import lib.frame.util.ViewUtil;

/**块 empty 面板**/
public class BlockEmptyBase extends RelativeLayout {
	private LinearLayout body;
	private TextView titleView;
	private Context context;
	
	public void setHeight(int height){
		// Width is forced to match the parent, and body is only set once initView has run from a
		// constructor.
		ViewUtil.setViewSize(body, ViewGroup.LayoutParams.MATCH_PARENT, height);
	}
	

	public LinearLayout getvBody() {
		return body;
	}
	
	private void initView() {
		// Reads the context field, so each constructor assigns it before calling this.
		LayoutInflater.from(context).inflate(R.layout.block_empty_base, this);
		body = (LinearLayout)findViewById(R.id.block_empty_body);
	}

	public BlockEmptyBase(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public BlockEmptyBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BlockEmptyBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

}
