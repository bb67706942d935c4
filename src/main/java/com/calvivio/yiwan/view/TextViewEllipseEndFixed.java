/*
 * A TextView that cuts overflowing text and appends an ellipsis after the last allowed line,
 * instead of using the platform's END ellipsizing. onDraw makes the cut once per change. Any call
 * that can alter wrapping clears mChecked, and the next draw measures the layout, trims the text
 * and sets it again with mSelfSet raised. While mSelfSet is raised, onTextChanged keeps the
 * trimmed copy in mOriText. Touches on ClickableSpans are routed by a touch listener and, when a
 * movement method is set, by onTouchEvent, which also keeps the view non-focusable.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView 显示省略号
 */
public class TextViewEllipseEndFixed extends AppCompatTextView {

    private static final boolean HAS_BUG = true;

    /**
     * Measured on first need and then cached.
     */
    private int mELLIPSEWidth;

    /**
     * Line limit from setMaxLines; onDraw treats 0 or a negative value as 1.
     */
    private int mMaxLines;

    /**
     * The trimmed text without the ellipsis, or null when no cut is in effect.
     */
    private CharSequence mOriText;

    /**
     * True once the current text and size have been checked for overflow.
     */
    private boolean mChecked = false;
    /**
     * Raised while onDraw sets the text itself, so onTextChanged keeps mOriText.
     */
    private boolean mSelfSet;
    private boolean mSingleLine;

    /**
     * Cleared to an empty string for the rest of the view's life if a cut fails.
     */
    private String truncate = "\u2026";


    public TextViewEllipseEndFixed(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                Object text = widget.getText();
                // Works on a Spannable copy of getText, which is mOriText when a cut is in effect.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable((CharSequence) text);
                int action = event.getAction();

                if ((action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN)) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();


                    // Converts the touch point from view coordinates to layout coordinates by
                    // removing padding and adding scroll.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();


                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // Looks for a link at the character under the touch.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        // The click fires on UP; DOWN is also consumed so that the UP reaches this
                        // listener.
                        if (action == MotionEvent.ACTION_UP)
                            link[0].onClick(widget);
                        return true;
                    }
                }

                // Returning false lets normal touch handling continue when no link was hit.
                return false;
            }
        });
    }

    @Override

    public CharSequence getText() {
        // Returns the trimmed text, without the ellipsis, once a cut has been made.
        return mOriText != null ? mOriText : super.getText();
    }

    @Override

    protected void onDraw(Canvas canvas) {
        // Checks once per change; the flag is cleared again by text, size, padding and spacing
        // changes.
        if (!mChecked) {
            mChecked = true;

            Layout layout = super.getLayout();


            // Example: maxLines 3 gives lastLine 2, and 0 gives lastLine 0.
            int lastLine = (mMaxLines <= 0 ? 1 : mMaxLines) - 1;

            if (layout.getLineCount() > lastLine + 1) {
                if (mELLIPSEWidth == 0) {
                    mELLIPSEWidth = (int) getPaint().measureText(truncate);
                }

                mOriText = super.getText();

                int width = layout.getWidth();
                int w = width;

                int lineWidth = (int) layout.getLineWidth(lastLine);
                int lineEnd = layout.getLineEnd(lastLine);
                // Drops a trailing newline so that the ellipsis stays on the last line.
                if (lineEnd > 0 && mOriText.charAt(lineEnd - 1) == '\n') {
                    lineEnd--;
                }
                if (lineWidth + mELLIPSEWidth > w) {
                    float d = lineWidth + mELLIPSEWidth - w;

                    // 按字号估算需去掉的字符数，为省略号腾出空间
                    lineEnd -= (int) (d / super.getTextSize()) + ((d
                            % super.getTextSize() != 0) ? 1 : 0);
                }

                // If the cut fails, the full text is kept and the ellipsis string is emptied.
                try {
                    mOriText = mOriText.subSequence(0, lineEnd);
                } catch (Exception e) {
                    truncate = "";
                    mOriText = super.getText();
                }
                // Keeps onTextChanged from clearing mOriText during the two text updates below.
                mSelfSet = true;
                super.setText(mOriText);

                // This change resets mChecked too, so the next draw checks again and leaves the
                // text alone once it fits.
                super.append(truncate);
                mSelfSet = false;
            }
        }

        super.onDraw(canvas);
    }

    @Override

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new size changes wrapping, so the text is checked again at the next draw.
        mChecked = false;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override

    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // Every change needs a new check; only changes from outside this class drop the trimmed
        // text.
        mChecked = false;
        if (!mSelfSet) {
            mOriText = null;
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable content, whatever movement method or links the text has.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() == null) {
            return super.onTouchEvent(event);
        } else {
            MovementMethod method = getMovementMethod();

            // The method is detached while it is called directly, then attached again below; the
            // cast requires the text to be Spannable.
            setMovementMethod(null);
            boolean flag = method.onTouchEvent(this, (Spannable) getText(), event);
            // When the method handles DOWN, a synthetic UP follows so a link fires on press; the
            // action is restored before super sees the event.
            if (flag && event.getAction() == MotionEvent.ACTION_DOWN) {
                event.setAction(MotionEvent.ACTION_UP);
                flag = method.onTouchEvent(this, (Spannable) getText(), event);
                event.setAction(MotionEvent.ACTION_DOWN);
            }
            flag = flag | super.onTouchEvent(event);
            setMovementMethod(method);
            // setMovementMethod makes a TextView focusable, so focus is turned off again.
            setFocusable(false);
            return flag;
        }
    }

    @Override

    public void setEllipsize(TextUtils.TruncateAt where) {
        // END is handled by the onDraw cut and is not passed to super.
        if (where.equals(TextUtils.TruncateAt.END)) {

            mChecked = false;
            // Turns off single-line mode so the text can wrap to the line limit.
            if (mSingleLine) {
                setSingleLine(false);
            }
        } else {
            super.setEllipsize(where);

            // Other modes skip the custom cut until a later change clears the flag.
            mChecked = true;
        }
    }

    @Override

    public void setLineSpacing(float add, float mult) {

        mChecked = false;
        super.setLineSpacing(add, mult);
    }

    @Override

    public void setMaxLines(int maxlines) {


        mMaxLines = maxlines;
        // A limit of 1 or less marks the check as done until a later change clears the flag.
        mChecked = maxlines <= 1;
        super.setMaxLines(maxlines);
    }

    @Override

    public void setPadding(int left, int top, int right, int bottom) {
        mChecked = false;

        super.setPadding(left, top, right, bottom);
    }

    @Override

    public void setSingleLine(boolean singleLine) {
        // Recorded so that setEllipsize knows whether single-line mode must be turned off.
        mSingleLine = singleLine;

        super.setSingleLine(singleLine);
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


}
