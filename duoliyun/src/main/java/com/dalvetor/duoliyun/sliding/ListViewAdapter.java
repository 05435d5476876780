/*
 * Turns a list of maps into side-menu rows: each map's "sideName" becomes the row title and its
 * "icon" is passed to showImage as the image URL for the row picture. Rows follow the list's order
 * and size as given, and a row's position doubles as its id.
 */
package com.dalvetor.duoliyun.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.util.showImage;

import java.util.List;
import java.util.Map;

/**
 * 侧边栏菜单：图标 "icon"，标题 "sideName"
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
        // A row is inflated only when no recycled view is offered; reused rows get both title and
        // image set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.side_item, parent, false);
        }
        Map<String, Object> item = listItems.get(position);
        ((TextView) convertView.findViewById(R.id.side_title)).setText((String) item.get("sideName"));
        showImage.show((String) item.get("icon"), (ImageView) convertView.findViewById(R.id.side_picture));
        return convertView;
    }
}
