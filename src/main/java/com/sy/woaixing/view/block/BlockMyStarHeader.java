/*
 * A header that shows the experience value of a MyStarCoinInfo in one bound text view, filled
 * through setMyStarCoinInfo after the layout is inflated and bound in initView.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.MyStarCoinInfo;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockMyStarHeader extends RelativeLayout{

    private Context context;

    @BindView(id = R.id.block_my_star_coin)
    private TextView coinText;

    private MyStarCoinInfo starCoinInfo;

    public BlockMyStarHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockMyStarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockMyStarHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.block_my_star_coin_header, this);
        AnnotateUtil.initBindView(this, this);
    }

    /**
     * The experience value becomes text through string concatenation. A null info is stored, but
     * the shown text is left as it was.
     */
    public void setMyStarCoinInfo(MyStarCoinInfo starCoinInfo){
        this.starCoinInfo = starCoinInfo;

        if(starCoinInfo != null){
            coinText.setText(starCoinInfo.getExperience() + "");
        }
    }

}
