/*
 * Shows topic entries in a RecyclerView: each row has a title, time, intro and cover image, and
 * tapping the row opens the topic content screen with the topic's title and id. One inflater,
 * built from the adapter's context in the constructor, is reused for every row.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.SubjectBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.RatioColorFilterImageView;

import java.util.ArrayList;

/**
 * Description: 专题列表adapter
 */
public class SubjectAdapter extends BaseRecyclerViewAdapter<SubjectBean> {

    private LayoutInflater inflater;

    public SubjectAdapter(Context context, ArrayList<SubjectBean> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new SubjectViewHolder(inflater.inflate(R.layout.layout_subject_list_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int rawPosition, final SubjectBean item) {
        // On each bind, a bundled default picture is decoded from resources and set first, so a
        // recycled row doesn't show the previous topic's cover while the new one loads.
        SubjectViewHolder subjectViewHolder = (SubjectViewHolder) holder;
        // 设置默认加载的图
        subjectViewHolder.coverImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.subject_default_image));
        subjectViewHolder.titleText.setText(item.title);
        subjectViewHolder.timeText.setText(item.addTime);
        subjectViewHolder.introText.setText(item.intro);
        // Glide starts loading item.pic after the default bitmap is set, so the default stays
        // visible until the remote cover arrives.
        GlideImageLoadUtils.displayImage(context, item.pic, subjectViewHolder.coverImage, GlideImageLoadUtils.getIconNormalOptions());
        // The click is set on rootLayout, which is the item view itself, so the whole row is the
        // tap target.
        subjectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startSubjectContentActivity(context, item.title, item.id);
            }
        });
    }

    /**
     * The casts need the layout root to be a LinearLayout and the cover to be a
     * RatioColorFilterImageView, or creating the holder throws ClassCastException.
     */
    class SubjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView titleText, timeText, introText;
        RatioColorFilterImageView coverImage;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView;
            titleText = (TextView) itemView.findViewById(R.id.subject_list_title_text);
            timeText = (TextView) itemView.findViewById(R.id.subject_list_time_text);
            coverImage = (RatioColorFilterImageView) itemView.findViewById(R.id.subject_list_img);
            introText = (TextView) itemView.findViewById(R.id.subject_list_intro_text);

        }
    }
}
