/*
 * Holds an array of names given through setDatas, which also tells the list to redraw. Each row is
 * an item_fly_list layout whose one TextView shows the name at that position.
 */
package com.taltemex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltemex.R;

/**
 * 首页机型下拉列表: one text row per model name.
 */
public class FlyListAdapter extends BaseAdapter {
    private String[] datas;

    public void setDatas(String[] datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list asks for no rows and getItem and getView,
        // which index the array directly, are not reached before setDatas.
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fly_list, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_fly_name);
        tvName.setText(datas[position]);
        return convertView;
    }
}
