/*
 * Layout that switches between a text view and a progress bar found among its inflated children.
 * It has three states: only the text, only the progress bar, or neither.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;

public class CheckOutdateCashView extends RelativeLayout {

    private TextView mTextView;
    private ProgressBar mProgressBar;

    public CheckOutdateCashView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void hide() {
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views come from the inflated XML, so hide, showButton and showProgress must be
        // called only after inflation finishes; before that the fields are null.
        mTextView = (TextView) findViewById(R.id.tv_cache_text);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);

    }

    public void showButton() {
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
    }

    public void showProgress() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
    }

}
