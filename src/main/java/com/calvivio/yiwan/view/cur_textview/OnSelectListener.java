package com.calvivio.yiwan.view.cur_textview;

/**
 * Told each time the selected range of a SelectableTextHelper changes.
 */
public interface OnSelectListener {
    void onTextSelected(CharSequence content);
}
