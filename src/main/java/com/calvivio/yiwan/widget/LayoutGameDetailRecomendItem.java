/*
 * A single recommended-game cell that shows a game's icon and name and opens that game's detail
 * screen when tapped.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

public class LayoutGameDetailRecomendItem extends LinearLayout {

    private ImageView mIconImage;
    private TextView mNameText;

    public LayoutGameDetailRecomendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so setGameInfo must be called after this has
        // run.
        mIconImage = (ImageView) findViewById(R.id.game_detail_recomend_item_icon);
        mNameText = (TextView) findViewById(R.id.game_detail_recomend_item_name);
    }

    public void setGameInfo(final BaseGameInfoBean gameInfoBean) {
        // The icon is loaded through Glide using the shared game-icon options.
        GlideImageLoadUtils.displayImage(LayoutGameDetailRecomendItem.this.getContext(), gameInfoBean.getGameIconUrl(), mIconImage,
                GlideImageLoadUtils.getGameIconOptions());
        mNameText.setText(gameInfoBean.getGameName());
        // Each call replaces the click listener, so a reused cell opens the game it was most
        // recently bound to.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.startNormalGameDetailActivity(LayoutGameDetailRecomendItem.this.getContext(), gameInfoBean, "");
            }
        });
    }
}
