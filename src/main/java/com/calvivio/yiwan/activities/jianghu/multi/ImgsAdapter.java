/*
 * Grid adapter that keeps one cell view per position in views instead of recycling convertView, so
 * each cell keeps its own checkbox. Each bind loads the bean's image and sets the checkbox from
 * bean.isChecked. A tap on a cell passes its position and checkbox to the OnItemClickClass given
 * by the activity.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.GalleryImgBean;

import java.util.ArrayList;
import java.util.List;

public class ImgsAdapter extends BaseAdapter {
	private Context context;
	List<GalleryImgBean> beans;
	Util util;
	/**
	 * One cell per position, with null where a position has not been built yet; the list grows and
	 * never shrinks.
	 */
	List<View> views;
	/**
	 * Highest position inflated so far; -1 before the first cell.
	 */
	private int index = -1;
	OnItemClickClass clickListener;
	public interface OnItemClickClass {
        void OnItemClick(View view, int position,CheckBox checkBox);
   }
	
	public ImgsAdapter(Context context, List<GalleryImgBean> beans,OnItemClickClass clickListener) {
		this.context = context;
		this.beans = beans;
		this.clickListener = clickListener;
		util = new Util(context);
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GalleryImgBean bean = beans.get(position);
		PhotoHolder holder = null;
		// index moves up as new positions appear. A cell is inflated the first time a position
		// above index is requested and is reused from views after that. views is kept aligned by
		// position, and a skipped position gets its cell inflated when first requested. For
		// example, after 0 to 5 are bound, asking for 3 returns views[3].
		if ((position != index && position > index) || position >= views.size()
				|| views.get(position) == null) {
			index = Math.max(index, position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imgs, null);
			holder = new PhotoHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.imgs_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.imgs_checkbox);
			convertView.setTag(holder);
			// Pads with nulls so that views.set(position) is valid, e.g. size 2 and position 5 add
			// four nulls.
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, convertView);
		} else {
			holder = (PhotoHolder) views.get(position).getTag();
			convertView = views.get(position);
		}
		
		// The image, click listener and checkbox are re-bound on every call, even for a cell taken
		// from views.
		util.imgExcute(holder.photo, bean.path);
		convertView.setOnClickListener(new OnPhotoClick(position,holder.checkBox));
		if (bean.isChecked){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}
	
	/**
	 * Forwards a cell tap with its position and checkbox; it does nothing when beans or the
	 * listener is null.
	 */
	class OnPhotoClick implements OnClickListener{
		int position;
		CheckBox checkBox;
		public OnPhotoClick(int i,CheckBox checkBox) {
			position = i;
			this.checkBox = checkBox;
		}
		@Override
		public void onClick(View v) {
			if (beans!=null && clickListener!=null){
				clickListener.OnItemClick(v, position,checkBox);
			}
		}
		
	}

	/**
	 * Moving index down makes every position above it inflate a new cell the next time it is
	 * requested.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	class PhotoHolder {
		ImageView photo;
		CheckBox checkBox;
	}

}
