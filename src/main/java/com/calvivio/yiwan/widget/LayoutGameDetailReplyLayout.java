/*
 * Provides the reply input bar for comments: a text field, a face toggle that opens an expression
 * panel, and a submit button. Touching the field closes the panel so the keyboard can show;
 * tapping the toggle hides the keyboard and shows the panel, and a layout listener set through
 * setRootViewId closes the panel's container again when the keyboard shrinks the root view.
 * setCommentInfo chooses between replying to the item itself and replying to a sub-comment, and
 * submit hands the text to the matching listener only for a logged-in user. The view registers
 * with ExitActivityObserver and drops listeners and panels when the activity is destroyed.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.lang.reflect.Field;

public class LayoutGameDetailReplyLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    public OnCommentSubmitListener mOnCommentSubmitListener;

    public OnSubCommentSubmitListener mOnSubCommentSubmitListener;
    private TextView mFaceText;
    private ExpressionLayout mExpressionLayout;
    private EditText mEditText;
    public TextView mSubmitText;

    private String mPid;

    private RelativeLayout mBottomLayout;

    /**
     * True while replying to the top-level item; setCommentInfo sets it from whether a pid was
     * given.
     */
    private boolean mIsCommentGame = true;

    private int mRootViewId;

    private String mFrom;

    private OnFaceBtnCountListener mOnFaceBtnCountListener;

    public LayoutGameDetailReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    public void cleanText() {
        if (mEditText != null) {
            mEditText.setText("");
        }
    }

    public ExpressionLayout getExpressionLayout() {
        return mExpressionLayout;
    }

    @Override
    public void onActivityDestory() {
        // Only listeners and panel views are dropped; mEditText and mSubmitText stay set, so
        // cleanText keeps working.
        mOnCommentSubmitListener = null;
        mOnSubCommentSubmitListener = null;
        mFaceText = null;
        if (null != mExpressionLayout) {
            mExpressionLayout.removeAllViews();
            mExpressionLayout = null;
        }
        if (null != mBottomLayout) {
            mBottomLayout.removeAllViews();
            mBottomLayout = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFaceText = (TextView) findViewById(R.id.be_face_text);
        mExpressionLayout = (ExpressionLayout) findViewById(R.id.be_expression_layout);
        mEditText = (EditText) findViewById(R.id.reply_text);
        mSubmitText = (TextView) findViewById(R.id.be_info_submit);
        mBottomLayout = (RelativeLayout) findViewById(R.id.be_bottom_layout);

        mEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the expression panel and its bottom container are closed and the
                // face toggle deselected, leaving room for the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mBottomLayout.setVisibility(View.GONE);
                    mExpressionLayout.setVisibility(GONE);
                    mFaceText.setSelected(false);
                }
                // Returning false lets the EditText still handle the touch itself, so it gains
                // focus and places the cursor.
                return false;
            }
        });

        mFaceText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before showing the panel so the two do not stack; the cast
                // requires the context to be an Activity.
                IMMUtils.hideSoftInput((Activity) getContext());
                mBottomLayout.setVisibility(View.VISIBLE);
                mExpressionLayout.setVisibility(View.VISIBLE);
                mFaceText.setSelected(true);
                if (null != mOnFaceBtnCountListener) {
                    mOnFaceBtnCountListener.onClick();
                }
            }

        });
        // The panel starts hidden until the face toggle is tapped.
        mExpressionLayout.setVisibility(View.GONE);
        mExpressionLayout.setOnExpressionClickListener(new ExpressionLayout.OnExpressionClickListener() {

            @Override
            public void onExpressionClick(String name) {
                // 得到显示表情的字符到指定输入框
                Class<?> clz = null;
                Field field = null;
                try {
                    // The expression name is used as the name of a public static String field on
                    // SmileUtils; its value becomes a spannable via getSmiledText and is appended
                    // at the end of the text. Any lookup failure only prints a stack trace and
                    // appends nothing.
                    clz = Class.forName("com.calvivio.yiwan.utils.SmileUtils");
                    field = clz.getField(name);
                    Spannable span = SmileUtils.getSmiledText(getContext(), (String) field.get(null));
                    mEditText.append(span);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleteClick() {
                // Sends a full DEL key press, down then up, through this layout, which routes key
                // events to its focused child; nothing is sent while the field is empty.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    dispatchKeyEvent(event);
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    dispatchKeyEvent(event);
                }
            }
        });

        mSubmitText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen and the text is not
                // submitted; in both cases the click is counted when mFrom is non-empty.
                if (UserManager.getInst().isLogined()) {
                    if (mIsCommentGame) {
                        // For a top-level reply the second argument is always the empty string.
                        if (mOnCommentSubmitListener != null)
                            mOnCommentSubmitListener.onSubmit(mEditText.getText().toString(), "");
                    } else {
                        if (mOnSubCommentSubmitListener != null)
                            mOnSubCommentSubmitListener.onSubmit(mPid, mEditText.getText().toString());
                    }

                } else {
                    ActivityUtils.startLoginActivity(getContext());
                }
                if (!TextUtils.isEmpty(mFrom)) {
                    StatisticUtil.countCommunityDetailClick(getContext(), mFrom, "回复按钮");
                }
            }
        });
    }

    public interface OnCommentSubmitListener {
        public void onSubmit(String commentAllText, String emoijString);
    }

    public interface OnSubCommentSubmitListener {
        public void onSubmit(String pid, String commentAllText);
    }

    public void setOnCommentSubmitListener(OnCommentSubmitListener l) {
        mOnCommentSubmitListener = l;
    }

    public void setOnSubCommentSubmitListener(OnSubCommentSubmitListener l) {
        mOnSubCommentSubmitListener = l;
    }

    public void openTypewriting() {
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
        // already shown may hide it.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置回复评论或子评论信息
     *
     * @param pid 子评论ID 如果此字段传值表示回复的是子评论如果传空值表示回复的是评论
     * @param commentAllName 回复的评论或子评论人的昵称
     */
    public void setCommentInfo(String pid, String commentAllName) {
        // A null or empty pid means a reply to the item itself; any other value is kept and later
        // passed to OnSubCommentSubmitListener.
        mIsCommentGame = TextUtils.isEmpty(pid);
        mPid = pid;
        if (mEditText != null) {
            mEditText.setHint("回复 " + commentAllName + " ：");
        }
    }

    public void setPFaceTextSelected() {
        // Only clears the face toggle's selected state; the panel's visibility is left as it is.
        mFaceText.setSelected(false);
    }

    public void setRootViewId(int id) {
        mRootViewId = id;
        // Zero or negative ids attach nothing; the id is looked up in the hosting Activity's view
        // tree, and every call adds one more listener.
        if (mRootViewId > 0) {
            Activity activity = (Activity) getContext();
            activity.findViewById(mRootViewId).addOnLayoutChangeListener(new OnLayoutChangeListener() {

                // A third of the screen height is the threshold for treating a shrink of the root
                // view as the keyboard opening.
                int keyHeight = CommonHelper.getScreenHeight(getContext()) / 3;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    // Zero bottoms, as on a first layout, are ignored. Example: a 1920-pixel
                    // screen gives a threshold of 640; the bottom moving from 1800 to 1000 shrinks
                    // by 800, above 640, so the container is hidden and the face toggle cleared.
                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                        mBottomLayout.setVisibility(GONE);
                        mFaceText.setSelected(false);
                        requestLayout();
                    }
                }
            });
        }
    }

    public interface OnFaceBtnCountListener {

        /**
         * 点击表情按钮的回调
         */
        public void onClick();
    }

    public void setFrom(String label) {
        mFrom = label;
    }

    public void setOnFaceBtnCountListener(OnFaceBtnCountListener listener) {
        mOnFaceBtnCountListener = listener;
    }
}
