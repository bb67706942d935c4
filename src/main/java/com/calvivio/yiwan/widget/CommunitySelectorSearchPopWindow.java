/*
 * Wraps a PopupWindow that lists community search results in a RecyclerView. The constructor
 * builds the window once and binds the adapter to the shared mItemShow list; setNoticeBean later
 * refills that same list and notifies the adapter. A tap on an item passes its id to the outer
 * listener and closes the window, and a tap on the popup's own background also closes it.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.adapter.CommunitySelectorSearchAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.ArrayList;

public class CommunitySelectorSearchPopWindow {

    private Context mContext;

    private PopupWindow mPopupWindow;

    private RecyclerView mRecyclerView;

    private CommunitySelectorSearchAdapter mAdapter;

    /**
     * The adapter holds this list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<MainCommunityBean> mItemShow = new ArrayList<>();

    private CommunitySelectorSearchAdapter.OnItemClickListener mOnItemClickListener;

    public CommunitySelectorSearchPopWindow(Context context) {
        mContext = context;
        int showWidth = DisplayUtils.screenWidth(mContext);
        // resetWidth runs inside this constructor, so a subclass override cannot rely on its own
        // fields, which are not set yet; any nonzero result replaces the screen width.
        if(resetWidth() != 0) {
            showWidth = resetWidth();
        }
        mPopupWindow = new PopupWindow(showWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_game_novalue_search, null, false);
        mPopupWindow.setContentView(popView);
        // INPUT_METHOD_NEEDED keeps the keyboard usable while the popup shows, and adjust resize
        // lets the window shrink to fit above the keyboard.
        mPopupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerview_popwindow_game_novalue_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommunitySelectorSearchAdapter(mContext, mItemShow, new CommunitySelectorSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String _id) {
                // With no listener set, an item tap does nothing and the window stays open.
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(_id);
                    mPopupWindow.dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    protected int resetWidth() {
        return 0;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
    }

    public void setNoticeBean(ArrayList<MainCommunityBean> noticeBeans, String keyword, View anchor) {
        mItemShow.clear();
        // An empty result closes the window and leaves the list cleared. A non-empty result opens
        // the window if it is closed, fills the list and sets the keyword the adapter uses for its
        // rows.
        if(noticeBeans.size() == 0) {
            mPopupWindow.dismiss();
            return;
        }
        if(!isShowing()) {
            showAsDropDown(anchor, 0, 0);
        }
        mItemShow.addAll(noticeBeans);
        mAdapter.setmKeyword(keyword);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(CommunitySelectorSearchAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
