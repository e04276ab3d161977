/*
 * Backs a grid with one item view per icon, each showing the icon as its background and, when
 * titles are given, a title under it. setData points the adapter at the caller's lists, and reset
 * empties the grid without dropping those lists.
 */
package lib.frame.view.DynamicPage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import lib.frame.base.AppBase;
import lib.frame.view.widget.WgGvItem;

public class DynamicPageAdapter extends BaseAdapter {
	private Context context;
	private int count;
	private List<Integer> iconIds;
	private List<String> titles;
	private AppBase app;
	
	public DynamicPageAdapter(Context context){
		super();
		this.context = context;
		// The application context is cast to AppBase, so the app must use that class or
		// construction fails.
		app = (AppBase)this.context.getApplicationContext();
	}
	
	public void reset(){
		count = 0;
		// notifyDataSetChanged makes the grid ask again, and it now sees zero items.
		notifyDataSetChanged();
	}
	
	public void setData(List<Integer> iconIds,List<String> titles){
		this.iconIds = iconIds;
		this.titles = titles;
		// The count follows iconIds alone, so titles, when not null, needs at least as many
		// entries; no change is announced, as WgDynamicPage sets the adapter on its grid after
		// this call.
		count = this.iconIds.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WgGvItem wgGvItem;
		// Recycled views are cast straight to WgGvItem, which holds because this adapter only ever
		// creates that type.
		if (convertView==null) {
			wgGvItem = new WgGvItem(context);
		}else {
			wgGvItem = (WgGvItem) convertView;
		}
		wgGvItem.getGvImg().setBackgroundResource(iconIds.get(position));
		if (titles!=null) {
			wgGvItem.getTitle().setVisibility(View.VISIBLE);
			wgGvItem.getTitle().setText(titles.get(position));
		}else {
			wgGvItem.getTitle().setVisibility(View.GONE);
		}
		
		return wgGvItem;
	}
}
