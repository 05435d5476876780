/*
 * Adapts a list of maps to side-menu rows. Each row reuses a recycled view when one is given, sets
 * its title from the sideName entry, and loads its icon url through showImage. The position
 * doubles as the item id. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.dalvetor.shangpinzhongtui.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.util.showImage;

import java.util.List;
import java.util.Map;

/**
 * 侧边栏菜单适配器
 * 图标取"icon"，标题取"sideName"
 */
public class ListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> listItems;

	public ListViewAdapter(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has its child views, so only the data is bound again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.side_item, parent, false);
		}
		Map<String, Object> map = listItems.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.side_title);
		// Both entries are cast, so each must be a String or absent.
		title.setText((String) map.get("sideName"));
		ImageView picture = (ImageView) convertView.findViewById(R.id.side_picture);
		showImage.show((String) map.get("icon"), picture);
		return convertView;
	}
}
