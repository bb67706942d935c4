/*
 * Text span that, when tapped, starts the activity named in a tag bean with the bean's params, and
 * draws its text in a fixed color resource with no underline.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.TagsBean;
import com.calvivio.yiwan.utils.ActivityUtils;

public class Clickable extends ClickableSpan {

    private Context mContext;
    private TagsBean mTagsBean;

    public Clickable(Context context, TagsBean activityBean) {
        mContext = context;
        this.mTagsBean = activityBean;
    }

    @Override
    public void onClick(@NonNull View widget) {
        ActivityUtils.startAnyActivity(mContext, mTagsBean.activityName, mTagsBean.params);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super so that this color and the no-underline setting replace the default
        // link style ClickableSpan applies.
        ds.setColor(mContext.getResources().getColor(R.color.blue4DA9EA));
        ds.setUnderlineText(false);
    }
}
