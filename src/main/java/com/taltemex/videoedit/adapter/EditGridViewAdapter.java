/*
 * Backs a grid of video files given as path strings: each cell shows a Glide thumbnail of the
 * path, plus the name, duration text and date that FileUtils derives from the same path. Layout
 * parameters are computed once in the constructor from MyApplication's screen values and given to
 * a cell's views only when that cell is first inflated, so recycled cells keep them. The isChose
 * flag, switched by setChose, shows or hides each cell's selector image. remove deletes entries
 * from the caller's own list, and both methods redraw through notifyDataSetChanged.
 */
package com.taltemex.videoedit.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevan.utils.FileUtils;
import com.taltemex.R;
import com.taltemex.activity.MyApplication;

import java.util.List;

public class EditGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> phone_videos;
	private boolean isChose;
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams params1;
	private RelativeLayout.LayoutParams params2;
	private RelativeLayout.LayoutParams params3;
	private RelativeLayout.LayoutParams params4;
	private RelativeLayout.LayoutParams params5;

	public EditGridViewAdapter(Context context, List<String> phone_videos) {
		this.context = context;
		this.phone_videos = phone_videos;
		initLayout();
	}

	/**
	 * Sizes scale with the screen. Vertical values use MyApplication.width / 1890 and horizontal
	 * ones use MyApplication.height / 1063, and integer division truncates. For example, a width
	 * of 1080 gives a card height of 1080*280/1890 = 160. The texts are as tall as their text, the
	 * length and date below the name.
	 */
	private void initLayout() {
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = MyApplication.width * 800 / 1890;

		params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.height = MyApplication.width * 280 / 1890;

		params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Starts the name just below the card: with a width of 1080 the card is 160 tall and this
		// top margin is 1080*290/1890 = 165.
		params2.topMargin = MyApplication.width * 290 / 1890;

		params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both params3 and params4 sit below the name and on the parent's bottom edge, and only
		// params4 hugs the right edge, so the duration sits on the left and the date on the right
		// of one line.
		params3.addRule(RelativeLayout.BELOW, R.id.videoname);
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.addRule(RelativeLayout.BELOW, R.id.videoname);
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// the selector's size is kept in params and copied onto it in getView
		params.width = MyApplication.height * 50 / 1063;
		params.height = MyApplication.width * 50 / 1890;
		// Puts the selector in the top-right corner, inset by 20 scaled units from the top and the
		// right.
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params5.topMargin = MyApplication.width * 20 / 1890;
		params5.rightMargin = MyApplication.height * 20 / 1063;
	}
	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return phone_videos == null ? 0 : phone_videos.size();
	}

	@Override
	public Object getItem(int position) {
		return phone_videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// View lookups and layout params run only for a freshly inflated cell, and the holder
			// kept as its tag lets a recycled cell skip them.
			convertView = View.inflate(context, R.layout.item_edit_video, null);
			holder = new ViewHolder(convertView);
			// These LayoutParams objects are shared by every cell, so changing one changes all
			// cells.
			holder.cardview.setLayoutParams(params1);
			holder.video_name.setLayoutParams(params2);
			holder.video_time.setLayoutParams(params3);
			holder.video_date.setLayoutParams(params4);
			holder.iv_selector.setLayoutParams(params5);
			// getLayoutParams returns params5, set just above, so these writes copy the selector
			// size into that shared object, the same values on each inflation.
			holder.iv_selector.getLayoutParams().width = params.width;
			holder.iv_selector.getLayoutParams().height = params.height;
			// Selected state is what lets a TextView run a marquee, if the layout gives the name
			// that ellipsize mode.
			holder.video_name.setSelected(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text is set on each bind, because a recycled cell still shows the previous video's
		// values.
		String name = FileUtils.getVideoName(phone_videos.get(position));
		holder.video_name.setText(name);

		long videoDuration = FileUtils.getVideoDuration(context, phone_videos.get(position));
		String time = FileUtils.durationLongToString(videoDuration);
		holder.video_time.setText(time);

		String videoDate = FileUtils.getVideoDate(phone_videos.get(position));
		holder.video_date.setText(videoDate);

		Glide.with(context)
				.load(phone_videos.get(position))
				.into(holder.image);
		// In selection mode the selector keeps whatever image it holds. Leaving the mode resets it
		// to the circle drawable and hides it, so the next selection starts from the circle.
		if (isChose) {
			holder.iv_selector.setVisibility(View.VISIBLE);
		} else {
			holder.iv_selector.setImageResource(R.drawable.circle);
			holder.iv_selector.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setChose(boolean isChose) {
		this.isChose = isChose;
		notifyDataSetChanged();
	}

	/**
	 * removeAll drops every entry equal to any path in selectFiles, duplicates included, and
	 * ignores paths that are not present.
	 */
	public void remove(List<String> selectFiles) {
		phone_videos.removeAll(selectFiles);
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public CardView cardview;
		public ImageView iv_selector;
		public TextView video_name;
		public TextView video_time;
		public TextView video_date;
		public ImageView image;

		public ViewHolder(View view) {
			cardview = (CardView) view.findViewById(R.id.cardview);
			image = (ImageView) view.findViewById(R.id.image);
			iv_selector = (ImageView) view.findViewById(R.id.iv_selector);
			video_name = (TextView) view.findViewById(R.id.videoname);
			video_time = (TextView) view.findViewById(R.id.video_time);
			video_date = (TextView) view.findViewById(R.id.video_date);
		}

	}
}
