/*
 * Banner page holder that shows one image URL in a center-fitted image view.
 */
package com.sy.woaixing.page.activity.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.sy.woaixing.view.widget.WgImageView;

public class ImageHolder implements Holder<String> {
	
	private WgImageView imageView;
	private Context context;
	private int width,height;
	
	public ImageHolder(int w,int h){
		this.width = w;
		this.height = h;
	}
	
	@Override
	public View createView(Context context) {
		this.context = context;
		// The view is made once here and reused by each UpdateUI call, so loadImage needs
		// createView to have run first.
		imageView = new WgImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int index, String url) {
		loadImage(context, index, url);
	}
	
	public void loadImage(Context context, int position, String data) {
		imageView.setImgUrl(data);
	}
}
