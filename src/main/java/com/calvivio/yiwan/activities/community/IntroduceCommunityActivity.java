/*
 * Shows a community zone's introduction (logo, name, description and regulations), all read from
 * intent extras supplied by the caller, without any network request.
 */
package com.calvivio.yiwan.activities.community;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

/**
 * 专区介绍
 */

public class IntroduceCommunityActivity extends BaseLoadingActivity {

    @Override
    protected void initView() {

        ImageView specialLogo = (ImageView) findViewById(R.id.detail_special_logo);
        TextView specialName = (TextView) findViewById(R.id.detail_special_name);
        TextView specialDetail = (TextView) findViewById(R.id.detail_special_detail);
        TextView specialContext = (TextView) findViewById(R.id.detail_special_context);

        // The four extras go straight into the image loader and the text views, with no defaults
        // applied.
        String logoUrl = getIntent().getStringExtra("logo");
        String name = getIntent().getStringExtra("name");
        String detail = getIntent().getStringExtra("intro");
        String context = getIntent().getStringExtra("regulations");

        GlideImageLoadUtils.displayImage(this, logoUrl, specialLogo, GlideImageLoadUtils.getIconNormalOptions());
        specialName.setText(name);
        specialDetail.setText(detail);
        specialContext.setText(context);
    }

    @Override
    protected void initTitle() {
        setTitle("专区介绍");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduce_community;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.special_detail_parent;
    }

    @Override
    public String setPagerName() {
        return "专区介绍";
    }

    /**
     * Nothing is fetched here, so the content view replaces the loading view as soon as loading
     * starts.
     */
    @Override
    public void loadData() {
        super.loadData();
        showContentView();
    }
}
