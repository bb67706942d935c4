/*
 * Implements a search bar with back, voice, clear, search and download-manager controls around an
 * EditText. The EditText's hint comes from the "search_hint" preference, or "请输入内容" when that is
 * empty. Typed text switches between the voice and clear icons. Searching through the button, the
 * IME or setSearchContent hands the keyword to OnActionbarListener and replaces the search icon
 * with the download button. The bar registers with ExitActivityObserver when constructed; on
 * activity destroy it unregisters and drops its view and listener references.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.bean.table.History;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.DownloadManagerButton1;

public class LayoutSearchActionBar extends LinearLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction {


    private LinearLayout mTubeImage;
    private ImageView mBackImage, mClearImage, mSearchImage;

    private EditText mContentEdit;

    private OnActionbarListener mOnActionbarListener;
    private PreferenceWrapper mPreferenceWrapper;

    /**
     * Holds the saved hint, which onFinishInflate reads once.
     */
    private String strings = "";
    private DownloadManagerButton1 mManagerLayout;
    /**
     * Bound to the constructing thread's looper; it is used to run the icon swap after an IME
     * search has been handled.
     */
    private Handler mHandler = new Handler();

    public LayoutSearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered against the constructing context; onActivityDestory undoes this registration.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * Setting the text fires MyTextwatcher, so the icons and the listener update. For non-empty
     * text the cursor moves to the end, while empty text leaves the selection as it is.
     */
    public void setEditTextContent(String s) {
        mContentEdit.setText(s);
        if(!TextUtils.isEmpty(s)){
            mContentEdit.setSelection(s.length());
        }
    }

    /**
     * Saves the keyword with the current time through DBTool; empty or null content stores
     * nothing.
     */
    public void addHistory(String content) {
        if (!TextUtils.isEmpty(content)) {
            History history = new History();
            history.setDate(System.currentTimeMillis());
            history.setKeyword(content);
            DBTool.addHistoryData(history);
        }
    }


    @Override
    public void onActivityDestory() {
        // After this runs, the view fields and the listener are null, so no click or text change
        // may reach this bar afterwards.
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        if(mBackImage!=null){
            mBackImage = null;
        }
        if(mTubeImage!=null){
            mTubeImage = null;
        }
        if(mClearImage!=null){
            mClearImage = null;
        }
        if(mSearchImage!=null){
            mSearchImage = null;
        }
        if(mContentEdit!=null){
            mContentEdit = null;
        }
        if(mMyTextwatcher!=null){
            mMyTextwatcher = null;
        }
        if(mOnActionbarListener!=null){
            mOnActionbarListener = null;
        }
        
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
        case R.id.img_tube_bg:
            ActivityUtils.startToSpeechActivity(getContext());
            StatisticUtil.countSearchActivity(getContext(), "语音按钮");
            break;
        // Requires the context to be an Activity; any other context makes the cast throw.
        case R.id.img_back:
            ((Activity) getContext()).finish();
            break;
        case R.id.img_clear:
            // Emptying the text also swaps the clear icon for the voice icon through the watcher.
            // The lines that follow bring the search icon back, hide the download button and tell
            // the listener.
            setEditTextContent("");
            mClearImage.setVisibility(View.GONE);
            mTubeImage.setVisibility(View.VISIBLE);
            mSearchImage.setVisibility(View.VISIBLE);
            mManagerLayout.setVisibility(View.GONE);
            if (null != mOnActionbarListener) {
                mOnActionbarListener.clearAll();
            }
            StatisticUtil.countSearchActivity(getContext(), "清除按钮");
            break;
        case R.id.btn_download: // 下载
            // Opens the download manager with zero ids and empty strings, exactly as passed here.
            ActivityUtils.startDownloadManagerActivity(getContext(), 0, 0, "", "", "", "");
            StatisticUtil.countSearchActivity(getContext(), "下载管理按钮");
            break;
        case R.id.tv_search_content:
            // Tapping the field after a search shows the search icon again in place of the
            // download button.
            if(mSearchImage.getVisibility() != View.VISIBLE){
                mSearchImage.setVisibility(View.VISIBLE);
                mManagerLayout.setVisibility(View.GONE);
            }
            break;
            
        case R.id.img_search:
            // searchContent may copy the hint into the field, so the check after it sees that text
            // and swaps the icons only if the field is now non-empty.
            searchContent(view);
            if(!TextUtils.isEmpty(mContentEdit.getText().toString().trim())){
                mSearchImage.setVisibility(View.GONE);
                mManagerLayout.setVisibility(View.VISIBLE);
            }
            StatisticUtil.countSearchActivity(getContext(), "搜索按钮");
            break;
        }
    }
    
    /**
     * An empty trimmed field falls back to the hint. The default placeholder counts as no keyword,
     * which leads to the "内容不能为空" toast. Any other hint, for example one saved under
     * "search_hint", is copied into the field and searched. The keyboard is hidden only when a
     * listener is set.
     */
    private void searchContent(final View view) {
        String requestContent = mContentEdit.getText().toString().trim();
        if(TextUtils.isEmpty(requestContent)){
            requestContent = mContentEdit.getHint().toString();
            if("请输入内容".equals(requestContent)){
                requestContent = "";
            }else{
                mContentEdit.setText(requestContent);
            }
        }
        if (!TextUtils.isEmpty(requestContent)) {
            mContentEdit.setSelection(requestContent.length());
            if (null != mOnActionbarListener) {
                mOnActionbarListener.search(requestContent);
                //隐藏输入法
                IMMUtils.hideSoftInput(getContext(), view);
            }
        }else{
            ToastUtils.showLongToast(getContext(), "内容不能为空");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPreferenceWrapper = new PreferenceWrapper();
        // Defaults to an empty string, in which case the default hint is set at the end of this
        // method.
        strings = mPreferenceWrapper.getStringValue("search_hint","");
        mBackImage = (ImageView) findViewById(R.id.img_back);
        mTubeImage = (LinearLayout) findViewById(R.id.img_tube_bg);
        mClearImage = (ImageView) findViewById(R.id.img_clear);
        mSearchImage = (ImageView) findViewById(R.id.img_search);
        mContentEdit = (EditText) findViewById(R.id.tv_search_content);
        mManagerLayout = (DownloadManagerButton1) findViewById(R.id.btn_download);

        mBackImage.setOnClickListener(this);
        mTubeImage.setOnClickListener(this);
        mClearImage.setOnClickListener(this);
        mSearchImage.setOnClickListener(this);
        mContentEdit.setOnClickListener(this);
        mManagerLayout.setOnClickListener(this);
        // Kept in a field so that onActivityDestory can release it.
        mMyTextwatcher = new MyTextwatcher();
        mContentEdit.addTextChangedListener(mMyTextwatcher);
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This fires on IME_ACTION_SEND or an Enter key-down event. Returning false leaves the
                // rest of the editor action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchContent(v);
                    // Posted so that it runs after the current editor action. By then the text set
                    // in searchContent is in place, and the icons swap only when a keyword exists.
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(mContentEdit.getText().toString().trim())){
                                mSearchImage.setVisibility(View.GONE);
                                mManagerLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                
                return false;
            }
        });
        if (!TextUtils.isEmpty(strings)) {
            mContentEdit.setHint(strings);
        } else {
            mContentEdit.setHint("请输入内容");
        }
    }

    private MyTextwatcher mMyTextwatcher;

    /**
     * Only afterTextChanged does anything. The icons use the raw length, so "  " shows the clear
     * icon, while the listener receives the trimmed text, "" in that case.
     */
    private class MyTextwatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                mTubeImage.setVisibility(View.GONE);
                mClearImage.setVisibility(View.VISIBLE);
            } else {
                mTubeImage.setVisibility(View.VISIBLE);
                mClearImage.setVisibility(View.GONE);
            }
            if (null != mOnActionbarListener) {
                mOnActionbarListener.textLengthChangeListener(s.toString().trim());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public void setOnActionbarListener(OnActionbarListener onActionbarListener) {
        this.mOnActionbarListener = onActionbarListener;
    }

    /**
     * The checks run in a fixed order and the first match wins. For example "下载游戏" contains "游戏"
     * and so yields KEYWORD_GAME. Anything that matches none of them also gets KEYWORD_GAME. A
     * null key throws.
     */
    public int requestMode(String key) {
        int requestMode = SearchMainActivity.KEYWORD_GAME;
        if (key.contains("游戏")) {
            requestMode = SearchMainActivity.KEYWORD_GAME;
        } else if (key.contains("下载")) {
            requestMode = SearchMainActivity.ACTION_DOWN;
        } else if (key.contains("打开")) {
            requestMode = SearchMainActivity.ACTION_OPENED;
        }
        return requestMode;
    }

    /**
     * Callbacks the bar uses for searches, trimmed text changes and the clear button; when none is
     * set they are skipped.
     */
    public interface OnActionbarListener {
        void search(String key);// 搜索请求

        void textLengthChangeListener(String text);// 字数变化回调

        void clearAll();// 清除按钮回调

    }

    /**
     * Unlike searchContent, this searches without checking for empty content and without the hint
     * fallback. It then shows the download button and hides the keyboard.
     */
    public void setSearchContent(String content) {
        setEditTextContent(content);
        if (null != mOnActionbarListener) {
            mOnActionbarListener.search(content);
        }
        mSearchImage.setVisibility(View.GONE);
        mManagerLayout.setVisibility(View.VISIBLE);
        IMMUtils.hideSoftInput(getContext(), mContentEdit);

    }


}
