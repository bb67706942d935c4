/*
 * Shows a row of recommended games, each inflated as a LayoutGameDetailRecomendItem one quarter of
 * the screen wide, under a title and beside a change button. setRecomendGame fills the row from a
 * given list; the change button, wired only once that list is non-empty, posts a ProtocolGameList
 * request and rebuilds the row from its results on success. The layout registers with
 * ExitActivityObserver when inflated, and onActivityDestory drops the view references so a
 * response arriving afterwards leaves the screen untouched.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.List;

public class LayoutGameDetailRecomendGame extends LinearLayout implements View.OnClickListener,
        ExitActivityObserver.ExitActivityObserverAction {

    private LinearLayout mLinearLayout;

    private TextView mTitleName;

    private TextView mChangeButton;

    /**
     * Holds the request currently in flight; each callback clears it only if it still points to
     * that callback's own request.
     */
    private ProtocolGameList mProtocolGetEveryoneDownload;

    public LayoutGameDetailRecomendGame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityDestory() {
        // Nulling the container makes a late onSuccess skip the rebuild, since it checks
        // mLinearLayout before touching views.
        mLinearLayout = null;
        mTitleName = null;
        mChangeButton = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.game_detail_recomend_change_button:
                // One-slot holder that lets the callback reach its request object, which does not
                // exist yet when the listener is built; it is filled before postRequest, so
                // callbacks see it set.
                final ProtocolGameList[] pending = new ProtocolGameList[1];
                mProtocolGetEveryoneDownload = new ProtocolGameList(getContext(), 52,
                        2, 0, 4, new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        ProtocolGameList request = pending[0];
                        if (mLinearLayout != null && getContext() != null) {
                            // An empty result keeps the games already shown instead of clearing
                            // the row.
                            if (request.mDataList.size() > 0) {
                                mLinearLayout.removeAllViews();
                                // Each item gets a quarter of the screen width: on a
                                // 1080-pixel-wide screen that is 270 pixels, so four items fill
                                // one row.
                                int width = getResources().getDisplayMetrics().widthPixels;
                                for (int i = 0; i < request.mDataList.size(); i++) {
                                    LayoutGameDetailRecomendItem item = (LayoutGameDetailRecomendItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_game_detail_recomend_item, mLinearLayout, false);
                                    item.setGameInfo(request.mDataList.get(i));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    mLinearLayout.addView(item, params);
                                }
                            }
                        }
                        // A later click replaces the field with a newer request; this identity
                        // check keeps an older response from clearing that newer one.
                        if (mProtocolGetEveryoneDownload == request) {
                            mProtocolGetEveryoneDownload = null;
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (mProtocolGetEveryoneDownload == pending[0]) {
                            mProtocolGetEveryoneDownload = null;
                        }
                    }
                });
                pending[0] = mProtocolGetEveryoneDownload;
                mProtocolGetEveryoneDownload.postRequest();

                // The click is counted as soon as the request is posted, before any response comes
                // back.
                StatisticUtil.countGameDetailClick(getContext(), "换一换按钮", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLinearLayout = (LinearLayout) findViewById(R.id.game_detail_recomend_game_container);
        mTitleName = (TextView) findViewById(R.id.game_detail_recomend_title);
        mChangeButton = (TextView) findViewById(R.id.game_detail_recomend_change_button);
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }

    public void setRecomendGame(List<BaseGameInfoBean> listDatas) {
        // An empty list hides the whole block with GONE and leaves the change button without a
        // listener. Items are appended to whatever the container already holds, so a second call
        // adds a second set.
        if (listDatas.size() > 0) {
            mChangeButton.setOnClickListener(this);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < listDatas.size(); i++) {
                LayoutGameDetailRecomendItem item = (LayoutGameDetailRecomendItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_game_detail_recomend_item, mLinearLayout, false);
                item.setGameInfo(listDatas.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLinearLayout.addView(item, params);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setTitleInfo(String title) {
        mTitleName.setText(title);
    }

}
