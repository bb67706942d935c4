/*
 * Binds the folder rows built by ImgFileListActivity, where each HashMap holds a name, a count
 * label and a thumbnail path under the three key constants. Util.imgExcute loads the thumbnail on
 * every bind.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows for the image folders. Row views are reused through convertView.
 */
public class ImgFileListAdapter extends BaseAdapter {
	/**
	 * Keys must match the ones ImgFileListActivity uses when it fills the maps.
	 */
	public static final String FILE_COUNT = "filecount";
	public static final String IMG_PATH = "imgpath";
	public static final String FILE_NAME = "filename";
	List<HashMap<String, String>> data;
	Util util;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> data) {
		super();
		this.context = context;
		// The list is kept by reference, not copied.
		this.data = data;
		util = new Util(context);

	}

	/**
	 * Holds a row's three child views so that a reused row skips findViewById.
	 */
	class Holder {
		public ImageView photoImgview;
		public TextView fileNameTextView;
		public TextView fileCountTextview;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when there is no convertView to reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imgfilelist, null);
			holder.photoImgview = (ImageView) convertView.findViewById(R.id.item_imgfilelist_photoImageView);
			holder.fileCountTextview = (TextView) convertView.findViewById(R.id.item_imgfilelist_fileCountTextView);
			holder.fileNameTextView = (TextView) convertView.findViewById(R.id.item_imgfilelist_fileNameTextView);
			// The tag lets a reused row return its holder in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.fileNameTextView.setText(data.get(position).get(FILE_NAME));
		holder.fileCountTextview.setText(data.get(position).get(FILE_COUNT));
		// Runs on every bind, so a reused row shows the image for this position and not the one it
		// showed before.
		util.imgExcute(holder.photoImgview, data.get(position).get(IMG_PATH));

		return convertView;
	}

	/**
	 * Used to inflate rows; set in the constructor.
	 */
	private Context context;

}
