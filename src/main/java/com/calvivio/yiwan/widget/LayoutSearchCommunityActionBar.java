/*
 * A search bar for community posts, made of a text field, a clear button, a search button and a
 * zone list, all wired up in onFinishInflate. Each edit runs afterTextChanged, which shows or
 * hides the clear button and, unless mPopLock is set, calls noticeWords to fetch suggestions into
 * a popup anchored under the bottom line view. A search can start from the button, the keyboard
 * action, a popup item or an outside caller, and each of these goes through setSearchContent. That
 * method sets mPopLock so the text it writes does not reopen suggestions, sends the trimmed
 * keyword to the listener and hides the keyboard; only showTips clears the lock again.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.CommunitySelectorSearchAdapter;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.bean.table.ZoneHistory;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

public class LayoutSearchCommunityActionBar extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private ImageView mClearImage, mSearchImage;
    private EditText mContentEdit;
    private View mView;
    /**
     * Receives clear, search and text-change callbacks; every use is null-checked, so the bar also
     * works with no listener set.
     */
    private LayoutSearchActionBar.OnActionbarListener mOnActionbarListener;
    private LayoutSearchZoneList mLayoutSearchZoneList;
    private MyTextwatcher mMyTextwatcher;
    /**
     * When true, afterTextChanged requests no suggestions; every search sets it and only showTips
     * (tapping the field) clears it.
     */
    private boolean mPopLock;
    /**
     * Also marks a request in flight: it is non-null while a suggestion request is pending, and
     * each callback sets it back to null.
     */
    private ProtocolCommunityPostList mProtocolCommunityPostList;
    /**
     * Zone sent with suggestion requests; it stays 0 until the zone list holds a header bean, then
     * keeps the last id read.
     */
    private int mZoneId = 0;
    private CommunitySelectorSearchPopWindow mCommunitySelectorSearchPopWindow;

    public LayoutSearchCommunityActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Moves the cursor past the last character, e.g. "abc" puts it at index 3; empty text needs no
     * selection.
     */
    private void setEditTextContent(String getKeyword) {
        mContentEdit.setText(getKeyword);
        if (!TextUtils.isEmpty(getKeyword)) {
            mContentEdit.setSelection(getKeyword.length());
        }
    }

    /**
     * Saves the keyword with the current time as a zone-history row; null or empty names are
     * ignored. The hot layout later reads back up to 12 of these rows.
     */
    public void addZoneHistory(String gameDetailZoneName) {
        if (!TextUtils.isEmpty(gameDetailZoneName)) {
            ZoneHistory mZoneHistory = new ZoneHistory();
            mZoneHistory.setDate(System.currentTimeMillis());
            mZoneHistory.setKeyword(gameDetailZoneName);
            DBTool.addZoneHistoryData(mZoneHistory);
        }
    }

    /**
     * Reads the zone from the zone list's header bean on each call and falls back to 0 when the
     * list or bean is missing; unlike noticeWords it leaves mZoneId unchanged.
     */
    public int getZoneId() {
        if (mLayoutSearchZoneList != null && mLayoutSearchZoneList.getMainCommunityHeaderBean() != null) {
            return mLayoutSearchZoneList.getMainCommunityHeaderBean().zone_id;
        } else {
            return 0;
        }
    }

    /**
     * 搜索关键字提示
     */
    public void noticeWords() {
        // While a request is pending, further edits start no new one, so suggestions may lag
        // behind fast typing until that request returns.
        if (mProtocolCommunityPostList == null) {
            if (mLayoutSearchZoneList.getMainCommunityHeaderBean() != null) {
                mZoneId = mLayoutSearchZoneList.getMainCommunityHeaderBean().zone_id;
            }
            // The query text is captured here, when the request is built, together with the
            // current zone id.
            mProtocolCommunityPostList = new ProtocolCommunityPostList(mContext, mZoneId, mContentEdit.getText()
                    .toString(), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    // Dropping the failed request lets the next text change start a fresh one.
                    if(mProtocolCommunityPostList != null){
                        mProtocolCommunityPostList = null;
                    }
                }

                @Override
                public void onSuccess(int state, String msg, String response) {
                    if(mProtocolCommunityPostList != null){
                        // Non-empty results go to the popup with the field's current text and
                        // mView as anchor; null or empty results close any open popup.
                        if (mProtocolCommunityPostList.mData!=null&&mProtocolCommunityPostList.mData.size() > 0) {
                            mCommunitySelectorSearchPopWindow.setNoticeBean(
                                    mProtocolCommunityPostList.mData,mContentEdit.getText().toString(), mView);
                        } else {
                            if (mCommunitySelectorSearchPopWindow != null) {
                                mCommunitySelectorSearchPopWindow.dismiss();
                            }
                        }
                        // Releasing the request here re-enables noticeWords for the next edit.
                        mProtocolCommunityPostList = null;
                    }
                }
            });
            mProtocolCommunityPostList.postRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires afterTextChanged, which hides the clear button and the
            // popup, before the listener is told to clear everything.
            case R.id.iv_community_search_clear :// 清除输入框数据
                setEditTextContent("");
                if (mOnActionbarListener != null) {
                    mOnActionbarListener.clearAll();
                }
                StatisticUtil.countCommunitySearchClick(mContext,"清除按钮");
                break;
            // Tapping the field unlocks suggestions through showTips.
            case R.id.et_community_search :// 显示提示
                showTips();
                break;
            // setSearchContent does not close the popup itself, so the search button dismisses it
            // here.
            case R.id.tv_community_search :// 搜索
                setSearchContent(mContentEdit.getText().toString());
                if (mCommunitySelectorSearchPopWindow != null) {
                    mCommunitySelectorSearchPopWindow.dismiss();
                }
                StatisticUtil.countCommunitySearchClick(mContext,"搜索按钮");
                break;
            default:
                break;
        }

    }


    // 数据变化时监听
    private class MyTextwatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows the clear button and asks for suggestions only when the popup
            // exists and the lock is off; empty text hides the button and the popup.
            if (!TextUtils.isEmpty(s.toString())) {
                mClearImage.setVisibility(View.VISIBLE);
                // 输入文本变化了，显示联想词
                if (mCommunitySelectorSearchPopWindow != null && !mPopLock) {
                    noticeWords();
                }
            } else {
                mClearImage.setVisibility(View.GONE);
                if (mCommunitySelectorSearchPopWindow != null) {
                    mCommunitySelectorSearchPopWindow.dismiss();
                }
            }
            // The listener gets the trimmed text on every change, including changes made by
            // setSearchContent and the clear button.
            if (mOnActionbarListener != null) {
                mOnActionbarListener.textLengthChangeListener(s.toString().trim());
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All these ids must exist in the inflated layout. The zone list stays hidden until
        // setData gets a non-empty list, and setBarView hands it a reference back to this bar.
        mView = findViewById(R.id.view_find_actionbar_search_community_bottom_line);
        mContentEdit = (EditText) findViewById(R.id.et_community_search);
        mClearImage = (ImageView) findViewById(R.id.iv_community_search_clear);
        mSearchImage = (ImageView) findViewById(R.id.tv_community_search);
        mLayoutSearchZoneList = (LayoutSearchZoneList) findViewById(R.id.layout_search_zone_list);
        mLayoutSearchZoneList.setVisibility(GONE);
        mLayoutSearchZoneList.setBarView(this);
        mMyTextwatcher = new MyTextwatcher();
        mContentEdit.addTextChangedListener(mMyTextwatcher);
        mContentEdit.setOnClickListener(this);
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the IME send action or an Enter key-down event; returning false
                // leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    setSearchContent(mContentEdit.getText().toString());
                }
                return false;
            }

        });
        // The popup is created once here; choosing a suggestion runs the same setSearchContent
        // path as the search button.
        mCommunitySelectorSearchPopWindow = new CommunitySelectorSearchPopWindow(mContext);
        mCommunitySelectorSearchPopWindow.setOnItemClickListener(new CommunitySelectorSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String keyword) {
                mPopLock = true;
                setSearchContent(keyword);
            }
        });
        mClearImage.setOnClickListener(this);
        mSearchImage.setOnClickListener(this);
    }

    /**
     * The list must be non-null; a non-empty list shows the zone list and hands it the data, and
     * an empty one hides it.
     */
    public void setData(ArrayList<MainCommunityHeaderBean> communityHeaderBeanArrayList) {
        if (mLayoutSearchZoneList != null) {
            if (communityHeaderBeanArrayList.size() > 0) {
                mLayoutSearchZoneList.setVisibility(VISIBLE);
                mLayoutSearchZoneList.setData(communityHeaderBeanArrayList);
            } else {
                mLayoutSearchZoneList.setVisibility(GONE);
            }
        }
    }

    public void setOnActionbarListener(LayoutSearchActionBar.OnActionbarListener onActionbarListener) {
        this.mOnActionbarListener = onActionbarListener;
    }

    /**
     * 设置搜索内容
     *
     * @param keyword
     */
    public void setSearchContent(String keyword) {
        // The lock is set before the text is written, so the afterTextChanged it triggers requests
        // no suggestions. The field keeps the raw keyword while the listener gets it trimmed, e.g.
        // " abc " is shown as " abc " and searched as "abc".
        mPopLock = true;
        setEditTextContent(keyword);
        if (mOnActionbarListener != null) {
            mOnActionbarListener.search(keyword.trim());
        }
        IMMUtils.hideSoftInput(getContext(), mContentEdit);
    }

    /**
     * 显示搜索关键词提示
     */
    public void showTips() {
            // Clearing the lock lets the next edit fetch suggestions again.
            mPopLock = false;
            if (!TextUtils.isEmpty(mContentEdit.getText().toString())) {

            }


    }
}
