/*
 * A BaseDialog that explains how to find a character UID using a picture. The confirm and bottom
 * cancel buttons are hidden. The base content text view is filled with an ImageSpan showing the
 * UID guide image at 220×197 dp.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

public class LookUidDialog extends BaseDialog {
    public LookUidDialog(Context context) {
        // The content text is empty because initCenterView replaces it with the image.
        super(context, "");
    }

    @Override
    protected void release() {

    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        setTitleText("如何查看自己的角色UID");
        mTvConfirm.setVisibility(View.GONE);
        mTvBottomCancelButton.setVisibility(View.GONE);
        // The two characters only hold the image's place. The span from index 0 to 2 covers both
        // of them, so only the picture is drawn.
        SpannableString string = new SpannableString("图片");

        Drawable d = getContext().getResources().getDrawable(R.drawable.icon_look_uid);
        // The bounds are converted from dp, so the image keeps a 220×197 dp size on every screen
        // density.
        d.setBounds(0, 0, DisplayUtils.dip2px(getContext(), 220),
                DisplayUtils.dip2px(getContext(), 197));
        ImageSpan span = new ImageSpan(d);
        string.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView mTvContent = (TextView) centerView.findViewById(R.id.tv_content_dialog);
        int padding = DisplayUtils.dip2px(getContext(), 15);
        // Top padding is left at 0 so the image sits directly under the title, with 15 dp on the
        // other three sides.
        mTvContent.setPadding(padding, 0, padding, padding);
        mTvContent.setText(string);
    }
}
