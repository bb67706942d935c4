/*
 * A list adapter over BaseGameInfoBean that reuses convertView when one is given and inflates a
 * home game item otherwise. bindView skips calling setData when a reused row already shows the
 * same game icon URL, tracked through the view's tag.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.Adapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.util.List;

public class AdapterGameList extends Adapter<BaseGameInfoBean> {
	
	private String from;
	
	public AdapterGameList(Context context, List<BaseGameInfoBean> list, String from) {
		super(context, list);
		
		this.from = from;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		View view = convertView;
		if(view == null) {
			// Inflation happens only when no view is available to recycle.
			view = LayoutInflaterUtils.inflateView(context, R.layout.layout_home_game_item_view);
		}
		return view;
	}

	@Override
	public void bindView(Context context, int position, View convertView) {
		
		BaseGameInfoBean bean = beans.get(position);
		
		// The inflated layout's root must be a LayoutHomeGameItem for this cast to succeed.
		LayoutHomeGameItem homeGameItem = (LayoutHomeGameItem) convertView;
		
		// The tag holds the icon URL that was last bound to this view. A null gameIconUrl leaves
		// the tag null, so such a row goes through the first-time branch and is rebound on every
		// call.
		if(homeGameItem.getTag() != null) {//item可以复用了
			
			// The comparison is called on the tag, which is non-null here, so a null bean URL
			// simply counts as different and the row is rebound.
			if(!homeGameItem.getTag().equals(bean.gameIconUrl)) {
				homeGameItem.setData(bean, position, from);
				homeGameItem.setTag(bean.gameIconUrl);
			}
			
		}else {//item首次
			homeGameItem.setTag(bean.gameIconUrl);
			homeGameItem.setData(bean, position, from);
		}
	}
}
