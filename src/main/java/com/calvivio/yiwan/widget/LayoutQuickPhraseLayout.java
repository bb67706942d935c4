/*
 * A LinearLayout with no behaviour of its own; it declares the callback type used to report a
 * tapped quick phrase.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 快捷短语区域；QuickPhraseAdapter 通过 OnQuickPhraseClickListener 把点中的短语交给使用者。
 */
public class LayoutQuickPhraseLayout extends LinearLayout {

    public interface OnQuickPhraseClickListener {
        /** content: the tapped phrase's text. */
        void onItemClick(String content);
    }

    public LayoutQuickPhraseLayout(Context context) {
        super(context);
    }

    public LayoutQuickPhraseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
