/*
 * Reads every saved flight from DBUtils once in onCreate and reverses the list. An inner
 * BaseAdapter then shows one row per UserDataBean: date, time and location, plus mileage,
 * altitude, speed and duration with labels and units. The back icon finishes the screen. The list
 * is not reloaded while the activity lives, so a flight saved later appears only when the screen
 * is opened again.
 */
package com.taltemex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltemex.R;
import com.taltemex.mode.UserDataBean;
import com.taltemex.utils.DBUtils;

import java.util.Collections;
import java.util.List;

/**
 * 飞行记录: lists the flights DBUtils has saved, newest first.
 */
public class FlightDatasActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter indexes straight into this list, so after onCreate its order, newest first, is
     * the row order.
     */
    private List<UserDataBean> flyDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flightdatas);
        ImageView icBack = (ImageView) findViewById(R.id.ic_back);
        icBack.setOnClickListener(this);
        // queryAll gives the rows in the order they were inserted, so reversing puts the newest first.
        flyDatas = DBUtils.newInstances().queryAll();
        Collections.reverse(flyDatas);
        ListView listView = (ListView) findViewById(R.id.lv_flightdatas);
        listView.setAdapter(new FlyDatasAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
        }
    }

    private class FlyDatasAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count and items come directly from flyDatas, so position 0 is the last row queryAll
            // returned.
            return flyDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return flyDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its seven TextViews are looked up once,
            // then stored as the tag so a reused row skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(FlightDatasActivity.this).inflate(R.layout.item_flightdatas, parent, false);
                holder = new ViewHolder();
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
                holder.tvMileage = (TextView) convertView.findViewById(R.id.tv_mileage);
                holder.tvAltitude = (TextView) convertView.findViewById(R.id.tv_altitude);
                holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
                holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserDataBean bean = flyDatas.get(position);
            holder.tvDate.setText(bean.getDate());
            holder.tvTime.setText(bean.getTime());
            holder.tvLocation.setText(bean.getLocation());
            // Floats print the way Java prints them: mileage 120.5 gives "Mileage: 120.5m", and 3
            // gives "Mileage: 3.0m".
            holder.tvMileage.setText("Mileage: " + bean.getMileage() + "m");
            holder.tvAltitude.setText("Altitude: " + bean.getAltitude() + "m");
            holder.tvSpeed.setText("Speed: " + bean.getSpeed() + "m/s");
            // duration is already text, so it is shown exactly as stored, with no unit added.
            holder.tvDuration.setText("Duration: " + bean.getDuration());
            return convertView;
        }
    }

    /**
     * Caches one row's views; created in getView and kept as that row's tag.
     */
    private static class ViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvLocation;
        TextView tvMileage;
        TextView tvAltitude;
        TextView tvSpeed;
        TextView tvDuration;
    }
}
