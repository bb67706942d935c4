/*
 * A vertical, centred LinearLayout that inflates its picture-and-prompt content as its own
 * children at construction, so it works both from XML and when built in code.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;

/**
 * 空数据提示：一张图加一行提示文字，居中显示。内容在构造时从 layout_empty_view_content
 * （merge 布局）加载，所以在布局里直接写这个标签即可。
 */
public class LayoutEmptyView extends LinearLayout {

    private TextView mPromptText;

    public LayoutEmptyView(Context context) {
        this(context, null);
    }

    public LayoutEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view_content, this, true);
        // Looked up after the inflate, which is what puts tv_empty_prompt among this view's
        // children; setTextRprompt depends on it.
        mPromptText = (TextView) findViewById(R.id.tv_empty_prompt);
    }

    /**
     * Replaces the prompt under the picture, e.g. "暂无可更新游戏".
     */
    public void setTextRprompt(String prompt) {
        mPromptText.setText(prompt);
    }
}
