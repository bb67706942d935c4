/*
 * Shows player recommendation cards for games. Each card has the game's icon, title and up to four
 * tags, the recommendation text, the author's round avatar and name, and a recommender count.
 * onBindItem fills these from PlayerHeadlineBean and its nested game bean, calls fillTags to
 * rebuild the tag row, and makes the whole card open the game detail page. All layouts, ids,
 * colors and drawables used here come from the R class imported in this file, so they must exist
 * there.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.PlayerHeadlineBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.util.ArrayList;

public class AdapterPlayerHeadline extends BaseRecyclerViewAdapter<PlayerHeadlineBean> {

    public AdapterPlayerHeadline(Context context, ArrayList<PlayerHeadlineBean> playerHeadlineBeans) {
        super(context, playerHeadlineBeans);
    }

    /**
     * Rebuilds the tag row from the game's tags. When tags is null or empty the row is left
     * empty.
     */
    private void fillTags(PlayerHeadlineItemView itemView, BaseGameInfoBean baseGameInfoBean) {
        ArrayList<String> tagList = baseGameInfoBean.tags;
        ViewGroup mflTagRoot = itemView.tagLayout;
        Context context = mflTagRoot.getContext();
        // Old tags are removed first because the holder's tag row is reused across positions.
        mflTagRoot.removeAllViews();
        if (mflTagRoot != null && tagList != null && tagList.size() > 0) {
            int tagNum = tagList.size();
            // For example, with six tags only the first four are shown.
            tagNum = Math.min(tagNum, 4);//最多四个tag
            for (int i = 0; i < tagNum; i++) {
                TextView mTagItem = new TextView(context);
                mTagItem.setIncludeFontPadding(false);
                // Each tag is 9 sp text centered on a drawable background, with 4 dp horizontal
                // and 1 dp vertical padding.
                mTagItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                mTagItem.setTextColor(context.getResources().getColor(R.color.adapter_search_body_remind_color_33));
                mTagItem.setGravity(Gravity.CENTER);
                mTagItem.setBackgroundResource(R.drawable.ic_adapter_player_headline_m_tag_item_79);
                mTagItem.setText(tagList.get(i));
                int paddingLeftRight = DisplayUtils.dip2px(context, 4);
                int paddingTopBottom = DisplayUtils.dip2px(context, 1);
                mTagItem.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                // tagLayout is a LinearLayout, so addView turns the generic params into
                // LinearLayout.LayoutParams, which is what lets the cast below succeed.
                mflTagRoot.addView(mTagItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Every tag after the first gets a 4 dp left margin, spacing the row without a
                // leading gap.
                if (i != 0) {
                    ((LinearLayout.LayoutParams) mTagItem.getLayoutParams()).leftMargin = DisplayUtils.dip2px(context, 4);
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PlayerHeadlineItemView(LayoutInflater.from(context).inflate(R.layout.item_adapter_player_headline_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, int position, final PlayerHeadlineBean bean) {
        PlayerHeadlineItemView viewHolder = (PlayerHeadlineItemView) holder;
        // Only the first card's margins are set, to 15 dp left and right with none above or below;
        // its params are RecyclerView.LayoutParams because the row root is attached to the
        // RecyclerView.
        if (position == 0) {
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) viewHolder.root.getLayoutParams();
            params.setMargins(DisplayUtils.dip2px(context, 15), 0, DisplayUtils.dip2px(context, 15), 0);
            viewHolder.root.setLayoutParams(params);
        }

        // bean.game must be non-null, since the icon, title, tags and click target all read from
        // it.
        GlideImageLoadUtils.displayImage(context, bean.game.gameIconUrl, viewHolder.icon, GlideImageLoadUtils.getIconNormalOptions());
        viewHolder.gameTitle.setText(bean.game.gameName);
        fillTags(viewHolder, bean.game);
        viewHolder.content.setText(bean.content);
        // The avatar is drawn as a circle with a 1-unit border in #f9be09, using the default head
        // image.
        GlideImageLoadUtils.displayCircleImage(context, bean.userIcon, viewHolder.userIcon, 1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
        viewHolder.userName.setText(bean.userName);
        // Passes the count alone, for example "12", and the full line "12人推荐", together with
        // R.color.red.
        CommonHelper.setTextMultiColor(context, viewHolder.recommendText, String.valueOf(bean.recommendNum), bean.recommendNum + "人推荐", R.color.red);

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page of this card's game, identified by its getGameId().
                ActivityUtils.startNormalGameDetailActivity(context, bean.game, bean.game.getGameId());
            }
        });
    }

    /**
     * Holds the card's views; the inflated root itself is the LinearLayout used for margins and
     * clicks.
     */
    class PlayerHeadlineItemView extends RecyclerView.ViewHolder {

        public PlayerHeadlineItemView(View view) {
            super(view);
            root = (LinearLayout) view;
            icon = (ImageView) view.findViewById(R.id.adapter_player_headline_icon);
            gameTitle = (TextView) view.findViewById(R.id.adapter_player_headline_game_title);
            tagLayout = (LinearLayout) view.findViewById(R.id.adapter_player_headline_tag_layout);
            content = (TextView) view.findViewById(R.id.adapter_player_headline_content);
            userIcon = (ImageView) view.findViewById(R.id.adapter_player_headline_user_icon);
            userName = (TextView) view.findViewById(R.id.adapter_player_headline_user_name);
            recommendText = (TextView) view.findViewById(R.id.adapter_player_headline_recommend_text);
        }


        LinearLayout root;
        ImageView icon;
        TextView gameTitle;
        LinearLayout tagLayout;
        TextView content;
        ImageView userIcon;
        TextView userName;
        TextView recommendText;


    }
}
