/*
 * A task status button whose text, text color and rounded background are set by setState from one
 * of three constants. Each constructor applies 15sp bold centered text and starts the view in the
 * undone state.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 任务状态组件
 */
public class TaskStateView extends AppCompatTextView {
    /**
     * 未完成
     */
    public static final int STATE_UNDONE = 0;

    /**
     * 未领取
     */
    public static final int STATE_NOT_RECEIVE = 1;

    /**
     * 已完成
     */
    public static final int STATE_COMPLETED = 2;

    public TaskStateView(Context context) {
        super(context);
        initView();
    }

    public TaskStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Applied after the super constructor, so it replaces any text size set in XML.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.getPaint().setFakeBoldText(true);
        this.setGravity(Gravity.CENTER);
        // Also sets the text, so any text given in XML is replaced.
        setState(STATE_UNDONE);
    }

    /**
     * 设置任务状态
     *
     * @param state
     */
    public void setState(int state) {
        // A value outside the three constants leaves the text, colors and background unchanged.
        GradientDrawable gd = new GradientDrawable();
        switch (state) {
            case STATE_UNDONE:
                this.setTextColor(Color.parseColor("#6E6E6E"));
                gd.setColor(Color.parseColor("#FFFFFF"));
                // Only the undone state gets a 0.5dp gray outline; the other two states use a
                // solid fill.
                gd.setStroke(DisplayUtils.dip2px(this.getContext(), 0.5f), Color.parseColor("#D6D6D6"));
                // A radius of 12.5dp makes fully round ends on a view 25dp tall.
                gd.setCornerRadius(DisplayUtils.dip2px(this.getContext(), 12.5f));
                this.setBackground(gd);
                this.setText("去完成");
                break;
            case STATE_NOT_RECEIVE:
                this.setTextColor(Color.parseColor("#FFFFFF"));
                gd.setColor(Color.parseColor("#FF4C4C"));
                gd.setCornerRadius(DisplayUtils.dip2px(this.getContext(), 12.5f));
                this.setBackground(gd);
                this.setText("领取");
                break;
            case STATE_COMPLETED:
                this.setTextColor(Color.parseColor("#FFFFFF"));
                gd.setColor(Color.parseColor("#CCCCCC"));
                gd.setCornerRadius(DisplayUtils.dip2px(this.getContext(), 12.5f));
                this.setBackground(gd);
                this.setText("已完成");
                break;
        }
    }

}
