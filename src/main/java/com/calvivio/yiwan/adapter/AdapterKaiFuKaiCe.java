/*
 * Lists KaiFuKaiCeBean rows that switch together between a normal state and a slid-open state.
 * animationState holds the mode for the whole list. openItemAnimation and closeItemAnimation set
 * it and animate every holder ever created. onBindItem snaps each newly bound row to the current
 * state without animating. The last row is flagged when isHomeFragmentItem is set, and every row
 * gets the shared remove listener.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.widget.ItemKaiFuKaiCeLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterKaiFuKaiCe extends BaseRecyclerViewAdapter<KaiFuKaiCeBean> {

	/**
	 * The two values animationState can take. NORMAL is the starting state and SLIDE is the open
	 * state.
	 */
	public static final int NORMAL  = 1000;
	public static final int SLIDE   = 2000;
	
	//状态，是收起还是展开
	private int animationState = NORMAL;
	
	private boolean isHomeFragmentItem = false;
	
	private KaiFuKaiceRemoveListener removeListener;
	
	/**
	 * Each holder created is appended to this list and never removed, so the open and close calls
	 * also reach holders that are off screen or waiting to be recycled.
	 */
	private List<KaiFuKaiCe> kaiFuKaiCeHolders = new ArrayList<>();
	
	public AdapterKaiFuKaiCe(Context context, ArrayList<KaiFuKaiCeBean> list) {
		super(context, list);
	}
	
	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		KaiFuKaiCe kaiFuKaiCe = new KaiFuKaiCe(LayoutInflater.from(context).inflate(R.layout.layout_kaifukaice_item_view, parent, false));
		kaiFuKaiCeHolders.add(kaiFuKaiCe);
		return kaiFuKaiCe;
	}

	public void closeItemAnimation() {
		this.animationState = NORMAL;
		for(KaiFuKaiCe kaiFuKaiCe : kaiFuKaiCeHolders) {
			kaiFuKaiCe.closeItemAnimation();
		}
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, KaiFuKaiCeBean bean) {
		KaiFuKaiCe kaiFuKaiCe = ((KaiFuKaiCe) holder);

		// bind applies the current state instantly with open or close, so rows scrolled in after
		// an animation already match the others.
		kaiFuKaiCe.bind();//判断状态，是否打开
		
		// NORMAL passes GONE and SLIDE passes VISIBLE to setViewGone, following the same state
		// used by bind.
		if(animationState == NORMAL) {
			kaiFuKaiCe.itemLayout.setViewGone(View.GONE);
		}else {
			kaiFuKaiCe.itemLayout.setViewGone(View.VISIBLE);
		}
		
		// True only for the final position when the home flag is set. For example, with five items
		// only position 4 gets true.
		if(position == items.size() - 1 && isHomeFragmentItem) 
			kaiFuKaiCe.itemLayout.setData(bean, true);
		else
			kaiFuKaiCe.itemLayout.setData(bean, false);
		
		kaiFuKaiCe.itemLayout.setKaiFuKaiceRemoveListener(removeListener);
	}

	public void openItemAnimation() {
		this.animationState = SLIDE;
		for(KaiFuKaiCe kaiFuKaiCe : kaiFuKaiCeHolders) {
			kaiFuKaiCe.openItemAnimation();
		}
	}
	
	public void setIsHomeFragmentItem(boolean isHomeFragmentItem) {
		this.isHomeFragmentItem = isHomeFragmentItem;
	}

	class KaiFuKaiCe extends RecyclerView.ViewHolder {

		ItemKaiFuKaiCeLayout itemLayout;

		public KaiFuKaiCe(View itemView) {
			super(itemView);

			this.itemLayout = (ItemKaiFuKaiCeLayout) itemView;
		}
		
		//根据处于什么状态，选择是否打开
		public void bind() {
			// Only NORMAL and SLIDE are ever assigned to animationState, so one of the two cases
			// always runs.
			switch (animationState) {
			case NORMAL:
				itemLayout.close();
				break;
			case SLIDE:
				itemLayout.open();
				break;
			}
		}

        public void closeItemAnimation() {
        	itemLayout.closeAnimation();
        }

        public void openItemAnimation() {
        	itemLayout.openAnimation();
        }
	}

	public void setKaiFuKaiceRemoveListener(KaiFuKaiceRemoveListener removeListener) {
		this.removeListener = removeListener;
	}
	
	/**
	 * Callback handed to every row layout so a row can report the bean it removes.
	 */
	public static interface KaiFuKaiceRemoveListener {
		public void onRemove(KaiFuKaiCeBean kaiFuBean);
	}

}
