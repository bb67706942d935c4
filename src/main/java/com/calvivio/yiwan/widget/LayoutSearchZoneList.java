/*
 * Drop-down selector: the bar shows the current choice's title, and tapping it opens a PopupWindow
 * listing every choice. Tapping an entry updates the title, stores that entry's bean and dismisses
 * the popup. Two data paths fill the list: setCategoryData for category beans and setData for
 * community header beans. Each rebuilds the popup content and defaults the selection to the first
 * entry. The arrow icon switches to "up" when the popup opens and back to "down" in the dismiss
 * listener. Child views and the popup are created in onFinishInflate, so the setters must be
 * called after inflation.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.ArrayList;

public class LayoutSearchZoneList extends LinearLayout {

    /**
     * Context used to build the generated item views and to convert dp values to pixels.
     */
    private Context mContext;

    private TextView mTvDisplay;// 显示第一个

    private ImageView mIvIcon;// 右边的图片

    /**
     * Created once in onFinishInflate at 80dp wide and half the screen height. Each data call
     * replaces its content view.
     */
    private PopupWindow mPopupWindow;

    /**
     * Selection made through setData; null until setData receives a non-empty list.
     */
    private MainCommunityHeaderBean mMainCommunityHeaderBean;

    /**
     * Selection made through setCategoryData; null until that method receives a non-empty list.
     */
    private CommunityDetailBean.CategoryBean mCategoryBean;

    /**
     * Optional bar that is asked to show tips after a header entry is picked; it is null-checked
     * before use.
     */
    private LayoutSearchCommunityActionBar mActionBar;

    public LayoutSearchZoneList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public CommunityDetailBean.CategoryBean getCategoryBeanBean() {
        return mCategoryBean;
    }

    public MainCommunityHeaderBean getMainCommunityHeaderBean() {
        return mMainCommunityHeaderBean;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIcon = (ImageView) findViewById(R.id.iv_zone_list_icon);
        mTvDisplay = (TextView) findViewById(R.id.tv_zone_list_title);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(DisplayUtils.dip2px(mContext, 80),
                    DisplayUtils.screenHeight(mContext) / 2);
        }
        // A non-null background combined with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, whether by an item tap or an outside touch, so
                // the arrow always returns to "down".
                mIvIcon.setImageResource(R.mipmap.ic_zone_list_cursor_down);
            }
        });

        // The whole bar is the trigger, and the popup is anchored directly beneath this view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAsDropDown(v, 0, 0);
            }
        });
    }

    public void setBarView(LayoutSearchCommunityActionBar bar) {
        mActionBar = bar;
    }

    public void setCategoryData(ArrayList<CommunityDetailBean.CategoryBean> categoryBeens) {
        // An empty list leaves the previous title, selection and popup content unchanged. A null
        // list throws here.
        if (categoryBeens.size() > 0) {
            mCategoryBean = categoryBeens.get(0);
            mTvDisplay.setText(mCategoryBean.mTitle);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);

            for (int i = 0; i < categoryBeens.size(); i++) {
                final CommunityDetailBean.CategoryBean bean = categoryBeens.get(i);
                final TextView textView = new TextView(mContext);
                textView.setBackgroundColor(getResources().getColor(R.color.bg_bar_night));
                textView.setText(bean.mTitle);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.recycle_item_white_selector);
                textView.setPadding(0, DisplayUtils.dip2px(mContext, 10), 0, DisplayUtils.dip2px(mContext, 10));

                LayoutParams itemLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only the first item gets a 1dp top margin, which leaves a thin strip of the
                // white container above the list.
                if (i == 0) {
                    itemLayout.topMargin = DisplayUtils.dip2px(mContext, 1);
                }
                textView.setLayoutParams(itemLayout);

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the tapped item's full title. Unlike setData, this path does not
                        // cut the title to four characters.
                        mTvDisplay.setText(textView.getText());
                        mCategoryBean = bean;
                        mPopupWindow.dismiss();
                    }
                });
                layout.addView(textView);
            }

            // Wrapping the list in a ScrollView lets lists taller than the popup height scroll.
            // The scrollbar is hidden.
            ScrollView scrollView = new ScrollView(mContext);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(layout);

            mPopupWindow.setContentView(scrollView);
        }
    }

    public void setData(ArrayList<MainCommunityHeaderBean> beens) {
        if (beens.size() > 0) {
            mMainCommunityHeaderBean = beens.get(0);

            // Titles longer than four characters are cut for the bar. For example, "ABCDEF" is
            // shown as "ABCD".
            if (mMainCommunityHeaderBean.title.length() > 4) {
                mTvDisplay.setText(mMainCommunityHeaderBean.title.substring(0, 4));
            } else {
                mTvDisplay.setText(mMainCommunityHeaderBean.title);
            }


            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(getResources().getColor(R.color.bg_bar_night));

            for (int i = 0; i < beens.size(); i++) {
                final MainCommunityHeaderBean bean = beens.get(i);

                // When the static current-zone title is non-empty, the entry whose title equals it
                // replaces the first-entry default. If several entries match, the last one wins
                // because the loop keeps overwriting.
                if (!TextUtils.isEmpty(LayoutCommunityTitle.ZONE_CUREENT_TITLE)) {
                    if (LayoutCommunityTitle.ZONE_CUREENT_TITLE.equals(bean.title)) {
                        mMainCommunityHeaderBean = bean;

                        if (mMainCommunityHeaderBean.title.length() > 4) {
                            mTvDisplay.setText(mMainCommunityHeaderBean.title.substring(0, 4));
                        } else {
                            mTvDisplay.setText(mMainCommunityHeaderBean.title);
                        }
                    }
                }

                final TextView textView = new TextView(mContext);
                textView.setText(bean.title);
                textView.setGravity(Gravity.CENTER);
                // Inside the popup, entries show their full title wrapped to at most two lines,
                // even though the bar shows at most four characters.
                textView.setMaxLines(2);
                textView.setBackgroundResource(R.drawable.recycle_item_white_selector);
                textView.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, 10),
                        DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, 10));

                LayoutParams itemLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                textView.setLayoutParams(itemLayout);

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the same four-character cut as the initial title, so the bar
                        // text stays consistent after a pick.
                        if (textView.getText().length() > 4) {
                            mTvDisplay.setText(textView.getText().toString().substring(0, 4));
                        } else {
                            mTvDisplay.setText(textView.getText());
                        }

                        mMainCommunityHeaderBean = bean;
                        mPopupWindow.dismiss();
                        if (mActionBar != null) {
                            mActionBar.showTips();
                        }
                    }
                });
                layout.addView(textView);
            }

            ScrollView scrollView = new ScrollView(mContext);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(layout);

            mPopupWindow.setContentView(scrollView);
        }
    }

    public void setLayoutBackground(int color) {
        setBackgroundColor(color);
    }

    /**
     * 标题弹窗的大小
     *
     * @param width
     */
    public void setPopupWidth(int width) {
        // update() applies the new width to a popup that may already be showing.
        mPopupWindow.setWidth(width);
        mPopupWindow.update();
    }

    /**
     * 弹出小窗口
     *
     * @param parent
     * @param xoff
     * @param yoff
     */
    public void showAsDropDown(View parent, int xoff, int yoff) {
        mIvIcon.setImageResource(R.mipmap.ic_zone_list_cursor_up);
        // On API 24 and above, the height is recomputed on every show as the screen height in
        // pixels minus the anchor's global bottom, so the popup reaches the screen bottom. For
        // example, a 1920px screen with the anchor bottom at 300 gives 1620. Older versions keep
        // the half-screen height set at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上，其他处理
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            mPopupWindow.setHeight(height);

            mPopupWindow.showAsDropDown(parent, xoff, yoff);
        } else {
            mPopupWindow.showAsDropDown(parent, xoff, yoff);
        }
    }
}
