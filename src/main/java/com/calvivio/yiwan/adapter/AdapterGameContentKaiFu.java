/*
 * Binds KaiFuKaiCeBean entries into rows whose root is a GameContentKaiFuView. Each row shows a
 * server name with a suffix chosen by classId and a labelled time drawn with the theme colour. An
 * optional day label and a divider appear or hide together. The row view also receives the bean,
 * the source tag and the position, plus the single remind listener given at construction, which
 * every row shares.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.widget.GameContentKaiFuView;
import com.calvivio.yiwan.widget.LayoutKaiFuKaiCeItem;

import java.util.ArrayList;

public class AdapterGameContentKaiFu extends BaseRecyclerViewAdapter<KaiFuKaiCeBean> {

    /**
     * Source tag set once in the constructor and forwarded to every row's view unchanged.
     */
    private String from;
	
	private LayoutKaiFuKaiCeItem.OnSetRemindClickListener remindListener;
	
    public AdapterGameContentKaiFu(Context context, ArrayList<KaiFuKaiCeBean> list, String from, LayoutKaiFuKaiCeItem.OnSetRemindClickListener remindListener) {
        super(context, list);
        
        this.from = from;
        this.remindListener = remindListener;
    }
    
	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		return new ItemView(LayoutInflater.from(context).inflate(R.layout.layout_game_content_kaifukaice_item_view, parent, false));
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, final KaiFuKaiCeBean bean) {
		ItemView itemView = (ItemView) holder;
		
		// classId 1 appends the first suffix; any other value, for example 2, appends the second.
		itemView.serverNameText.setText("状态 : " + bean.serverName + (bean.classId == 1 ? "(开服)" : "(开测)"));
		
		// The formatted time is passed to setTextMultiColor on its own and again inside the
		// labelled full text, together with the theme colour.
		String timeStr = CommonHelper.formatTimeMoment(bean.kaifukaiceTime, "HH:mm:ss");
		CommonHelper.setTextMultiColor(context, itemView.timeText, timeStr, "时间 : " + timeStr, context.getResources().getColor(R.color.main_theme_color));
		
		// A null or empty day hides the label. The divider below uses the same test, so the label
		// and divider always show or hide together.
		if(!TextUtils.isEmpty(bean.day)) {
			itemView.dayLabelText.setVisibility(View.VISIBLE);
			itemView.dayLabelText.setText(bean.day);
		}else {
			itemView.dayLabelText.setVisibility(View.GONE);
		}
		
		// The adapter position is passed along so the row view knows where it sits in the list.
		itemView.kaiFuView.setGameKaiFuKaiCeBean(bean, from, position);
		
		itemView.kaiFuView.setOnSetRemindClickListener(remindListener);
		
		itemView.dividerView.setVisibility(TextUtils.isEmpty(bean.day) ? View.GONE : View.VISIBLE);
	}
	
	class ItemView extends RecyclerView.ViewHolder {
		
		GameContentKaiFuView kaiFuView;
		
		TextView serverNameText;
		
		TextView timeText;
		
		TextView dayText;
		
		TextView dayLabelText;
		
		View dividerView;
		
		public ItemView(View itemView) {
			super(itemView);
			
			// The inflated root must itself be a GameContentKaiFuView, because the cast is on
			// itemView directly.
			this.kaiFuView = (GameContentKaiFuView) itemView;
			this.serverNameText = (TextView) itemView.findViewById(R.id.layout_game_content_kaifukaice_item_server_name);
			this.timeText = (TextView) itemView.findViewById(R.id.layout_game_content_kaifukaice_item_time);
			this.dayText = (TextView) itemView.findViewById(R.id.layout_kaifukaice_item_day_text);
			this.dayLabelText = (TextView) itemView.findViewById(R.id.layout_kaifukaice_item_day_label_text);
			this.dividerView = itemView.findViewById(R.id.layout_kaifukaice_item_divide_view);
		}
	}

}
