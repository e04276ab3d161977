/*
 * Grid cell that inflates an image above a title from wg_gv_item into itself and exposes both
 * views so callers can fill them.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.frame.R;

/**
 * 宫格中的一项：图标和其下的标题
 */
public class WgGvItem extends LinearLayout {

    private ImageView gvImg;
    private TextView title;

    public WgGvItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Orientation is set before inflating so the inflated children stack vertically; the
        // lookups below depend on the layout's ids.
        LayoutInflater.from(context).inflate(R.layout.wg_gv_item, this);
        gvImg = (ImageView) findViewById(R.id.wg_gv_item_img);
        title = (TextView) findViewById(R.id.wg_gv_item_title);
    }

    public ImageView getGvImg() {
        return gvImg;
    }

    public TextView getTitle() {
        return title;
    }
}
