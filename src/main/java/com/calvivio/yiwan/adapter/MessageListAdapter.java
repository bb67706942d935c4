/*
 * Shows stored push messages as a list whose rows display a title, a time, a read state and a type
 * icon. Tapping a row opens a screen that depends on the message type and then marks the message
 * read. An edit mode, switched by doEditAnim, shows a remove icon on each row. While edit mode is
 * on, taps do nothing and long presses are consumed. Every created holder is kept in holders, so
 * switching the mode can update rows already built, and each bind reapplies the mode to recycled
 * rows. Removing a row deletes the message from the database and from items, then tells the
 * optional remove listener.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.widget.MyMessageLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:消息列表适配器
 */
public class MessageListAdapter extends BaseRecyclerViewAdapter<JPushMessage> {
    private OnLongClickListener longClickListener;
    /**
     * Read by each bind and by the click and long-click handlers when they run, so a change takes
     * effect without rebinding.
     */
    private boolean editMode;
    /**
     * Holds every holder this adapter has created, since entries are only added, so doEditAnim can
     * reach each row view that exists, not only those being bound.
     */
    private List<MessageListHolder> holders;
    private OnRemoveListener removeListener;

    public MessageListAdapter(Context context, ArrayList<JPushMessage> items, OnLongClickListener longClickListener) {
        super(context, items);
        this.longClickListener = longClickListener;
        holders = new ArrayList<>();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        MessageListHolder holder = new MessageListHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
        // Registering the holder here is what lets doEditAnim update it later.
        holders.add(holder);
        return holder;
    }

    /**
     * 显示或隐藏所有条目的删除按钮
     */
    public void doEditAnim(boolean editMode) {
        // Stored first so rows bound after this call, including recycled ones, pick up the same
        // mode in onBindItem.
        this.editMode = editMode;
        for (MessageListHolder holder : holders) {
            if (editMode) {
                holder.layout.showRemoveIcon();
            } else {
                holder.layout.hideRemoveIcon();
            }
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holde, int position, int dataPosition, final JPushMessage item) {
        final MessageListHolder holder = (MessageListHolder) holde;

        holder.titleView.setText(item.getMationTitle());
        holder.timeView.setText(CommonHelper.formatTimeSecond(item.mationTime));

        // Only 0 counts as unread and gets the red "最新" label with a dark title; any other value
        // gets grey styling for both.
        if (item.getIsRead() == 0) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red_yiwan));
            holder.statusView.setText("最新");
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_42));
        } else {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.gray_bb));
            holder.statusView.setText("已阅读");
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_bb));
        }

        // Types 3 to 8 set their own icon. Other types show the icon the layout started with.
        switch (item.getType()) {
            case JPushMessage.MSG_TYPE_GIFT:
                holder.iconView.setImageResource(R.mipmap.ic_message_list_adapter_icon_view_d4);
                break;
            case JPushMessage.MSG_TYPE_ACTIVITY:
                holder.iconView.setImageResource(R.mipmap.ic_message_list_adapter_icon_view_d2);
                break;
            case JPushMessage.MSG_TYPE_KAI_FU_KAI_CE:
                holder.iconView.setImageResource(R.mipmap.ic_message_list_adapter_icon_view_d5);
                break;
            case JPushMessage.MSG_TYPE_SYSTEM:
                holder.iconView.setImageResource(R.mipmap.ic_message_list_adapter_icon_view_d7);
                break;
            case JPushMessage.MSG_TYPE_GAME:
                holder.iconView.setImageResource(R.mipmap.ic_message_list_adapter_icon_view_d3);
                break;
            case JPushMessage.MSG_TYPE_SUBJECT:
                holder.iconView.setImageResource(R.mipmap.ic_message_list_adapter_icon_view_d6);
                break;
            default:
                // Holders are recycled, so a row that last showed a type-specific icon would keep
                // it; restoring the drawable captured at creation undoes that.
                holder.iconView.setImageDrawable(holder.defaultIcon);
                break;
        }
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap neither navigates nor marks the message read.
                if (editMode) {
                    return;
                }
                JSONObject getParams;
                JSONObject params;
                switch (item.getType()) {
                    case JPushMessage.MSG_TYPE_GIFT:
                        // 礼包
                        if (TextUtils.isEmpty(item.params)) {
                            ActivityUtils.startToMyMessageDetailsActivity(context, item.mationId, item.type);
                            // Like the other paths, this reaches the mark-as-read at the end of the
                            // handler.
                            break;
                        } else {
                            try {
                                // A missing "params" key makes getJSONObject throw, so nothing
                                // opens, yet the message is still marked read below; optString and
                                // optBoolean give "" and false for absent fields. For example
                                // {"params":{"gift_id":"12","game_id":"7","taohao_flag":true}}
                                // opens gift "12" of game "7" with the flag set.
                                getParams = new JSONObject(item.params);
                                params = getParams.getJSONObject("params");
                                String gift_id = params.optString("gift_id");
                                String game_id = params.optString("game_id");
                                boolean taohao_flag = params.optBoolean("taohao_flag");
                                ActivityUtils.startGiftDetailActivity(context, gift_id, game_id, taohao_flag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case JPushMessage.MSG_TYPE_ACTIVITY:
                        // 活动
                        if (TextUtils.isEmpty(item.params)) {
                            ActivityUtils.startToActivityDetailsActivity(context, item.mationId, item.cat_id, item.content);
                            break;
                        } else {
                            try {
                                getParams = new JSONObject(item.params);
                                params = getParams.getJSONObject("params");
                                // The nested activityId replaces mationId as the id passed on,
                                // while cat_id and content still come from the message itself.
                                String activityId = params.optString("activityId");
                                ActivityUtils.startToActivityDetailsActivity(context, activityId, item.cat_id, item.content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case JPushMessage.MSG_TYPE_KAI_FU_KAI_CE:
                        ActivityUtils.startToMyMessageDetailsActivity(context, item.mationId, item.type);
                        break;
                    case JPushMessage.MSG_TYPE_SYSTEM:
                        ActivityUtils.startToMyMessageDetailsActivity(context, item.mationId, item.type);
                        break;
                    case JPushMessage.MSG_TYPE_GAME:
                        // 游戏
                        if (TextUtils.isEmpty(item.params)) {
                            ActivityUtils.startNormalGameDetailActivity(context, null, item.mationId);
                            break;
                        } else {
                            try {
                                getParams = new JSONObject(item.params);
                                params = getParams.getJSONObject("params");
                                // If "gameId" is absent, optString gives "" and that empty id is
                                // passed on.
                                String gameId = params.optString("gameId");
                                ActivityUtils.startNormalGameDetailActivity(context, null, gameId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case JPushMessage.MSG_TYPE_SUBJECT:
                        // 专题
                        if (TextUtils.isEmpty(item.params)) {
                            ActivityUtils.startSubjectContentActivity(context, "", item.mationId);
                            break;
                        } else {
                            try {
                                getParams = new JSONObject(item.params);
                                params = getParams.getJSONObject("params");
                                // Both the id and the title come from the nested object here,
                                // while the no-params branch passes an empty title with mationId.
                                String subId = params.optString("subId");
                                String subTitle = params.optString("subTitle");
                                ActivityUtils.startSubjectContentActivity(context, subTitle, subId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every tap that gets past the edit-mode check: all known types, unknown
                // types, and cases where parsing failed. It writes state 1 to the database only;
                // the item in memory keeps its isRead value.
                UmengDBTool.updateJPushMessageStateById(item.mationId, 1);
            }
        });
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editMode) {
                    // Returning true consumes the long press, so in edit mode it has no other
                    // effect.
                    return true;
                }
                if (longClickListener != null) {
                    longClickListener.onLongClick(position);
                }
                // The caller is notified, but the press is reported as not consumed.
                return false;
            }
        });
        holder.layout.setOnRemoveListener(new MyMessageLayout.OnRemoveListener() {
            @Override
            public void onRemove(int index) {
                // The database row is removed first, using the id of the item at the bound
                // position, and then the same entry is taken out of items.
                UmengDBTool.deleteJPushMessageById(items.get(position).mationId);
                items.remove(position);
                // The whole list is refreshed, so every visible row is bound again and picks up
                // its new position.
                notifyDataSetChanged();
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            }
        });
        // This is reapplied on every bind because a recycled row may still show the icon state
        // from an earlier mode.
        if (editMode) {
            holder.layout.showRemoveIcon();
        } else {
            holder.layout.hideRemoveIcon();
        }
    }

    public interface OnLongClickListener {
        void onLongClick(int position);
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    private class MessageListHolder extends RecyclerView.ViewHolder {
        public MyMessageLayout layout;
        private View contentView;
        private ImageView iconView;
        private Drawable defaultIcon;
        private TextView statusView;
        private TextView timeView;
        private TextView titleView;

        public MessageListHolder(View itemView) {
            super(itemView);
            // The inflated root must itself be a MyMessageLayout; the cast fails otherwise.
            layout = (MyMessageLayout) itemView;

            View backgroundView = itemView.findViewById(R.id.nmui_touch_outside_helper_root_view);
            // The inner row is set to the full screen width in pixels, with its height wrapping
            // its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.screenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
            backgroundView.setLayoutParams(layoutParams);

            titleView = itemView.findViewById(R.id.tv_message_title);
            timeView = itemView.findViewById(R.id.tv_message_time);
            statusView = itemView.findViewById(R.id.tv_message_status);
            iconView = itemView.findViewById(R.id.iv_message_icon);
            // This is captured once, before any bind changes the icon, so the default branch in
            // onBindItem can restore it.
            defaultIcon = iconView.getDrawable();

            contentView = itemView;
        }
    }
}
