/*
 * Shows one message's title, time and body, which ProtocolMessageDetails fetches using the id and
 * type passed in the launching Intent. initViews reads those extras and attaches a
 * SelectableTextHelper to the body so the text can be selected. loadData builds and posts the
 * request, and its callback fills the views. buildSpannableContent turns tag names found in the
 * body into Clickable spans. A failure shows the fail view, and onLoadingFail shows the loading
 * view and resends the request through loadData.
 */
package com.calvivio.yiwan.activities.my;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.MessageDetailsBean;
import com.calvivio.yiwan.bean.TagsBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolMessageDetails;
import com.calvivio.yiwan.view.cur_textview.OnSelectListener;
import com.calvivio.yiwan.view.cur_textview.SelectableTextHelper;
import com.calvivio.yiwan.widget.Clickable;

/**
 * 消息详情
 * 
 */
public class MyMessageDetailsActivity extends BaseLoadingActivity {
	
	/**
	 * Comes from EXTRA_MESSAGE_ACTIVITY_ID and is null when the launching Intent lacks that extra.
	 */
	private String activityId;
	
	/**
	 * Falls back to 0 when EXTRA_MESSAGE_TYPE is absent.
	 */
	private int messageType;
	
	private TextView titleView;
	
	private TextView timeView;
	
	private TextView contentView;
	
	/**
	 * Holds the in-flight request; the success callback reads its mData, and the field is cleared
	 * once a result has been handled.
	 */
	private ProtocolMessageDetails protocol;
	
	private SelectableTextHelper textHelper;
	
	/**
	 * Callers must put both of these extra keys into the Intent that starts this activity.
	 */
	public static final String EXTRA_MESSAGE_ACTIVITY_ID = "message_activity_id";
	
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_message_details;
	}
	
	@Override
	protected void initViews() {
		activityId = getIntent().getStringExtra(EXTRA_MESSAGE_ACTIVITY_ID);
		messageType = getIntent().getIntExtra(EXTRA_MESSAGE_TYPE, 0);
		titleView = (TextView) findViewById(R.id.message_details_title_view);
		timeView = (TextView) findViewById(R.id.message_details_time_view);
		contentView = (TextView) findViewById(R.id.message_details_content_view);
		// Selection on the body uses 20dp cursor handles and the two resource colours given here.
		textHelper = new SelectableTextHelper.Builder(contentView)
	                                  .setSelectedColor(getResources().getColor(R.color.text_color_gray_dark))
	                                  .setCursorHandleSizeInDp(20)
	                                  .setCursorHandleColor(getResources().getColor(R.color.more_tab_text_color))
	                                  .build();
		textHelper.setSelectListener(new OnSelectListener() {

			@Override
			public void onTextSelected(CharSequence content) {
			}
		});
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		titleView = null;
		timeView = null;
		contentView = null;
		protocol = null;
	}

	@Override
	protected void setupContent() {
		setTitle("消息详情");
	}

	@Override
	public void loadData() {
		super.loadData();
		// The callback reads protocol.mData, so the field must still refer to this request when
		// the response arrives.
		protocol = new ProtocolMessageDetails(MyMessageDetailsActivity.this, activityId, messageType, new ProtocolBaseSignWithCache1.IProtocolListener() {

			@Override
			public void onSuccess(int state, String msg, String response) {
				// The views are touched only while the activity is not finishing; otherwise the
				// result is dropped.
				if(MyMessageDetailsActivity.this != null && MyMessageDetailsActivity.this.isFinishing() == false){
					MyMessageDetailsActivity.this.showContentView();
					if(protocol.mData != null){
						titleView.setText(protocol.mData.mDetailsTitle);
						timeView.setText(protocol.mData.mDetailsTime);
						// The highlight is made transparent before the text and the link movement
						// method are applied, so a tapped span shows no coloured background.
						contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
						contentView.setText(buildSpannableContent(protocol.mData));
						contentView.setMovementMethod (LinkMovementMethod.getInstance());
					}
					protocol = null;
				}
			}
			
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if(MyMessageDetailsActivity.this != null && MyMessageDetailsActivity.this.isFinishing() == false){
					MyMessageDetailsActivity.this.showLoadFailView();
					protocol = null;
				}
			}
		});
		protocol.postRequest();
	}
	
	/**
	 * Returns null when the body is null. For each tag, only its last occurrence in the body gets
	 * a span, and tags not found are skipped. Example: in the body "abc #x# and #x#", the tag
	 * "#x#" has lastIndexOf 12, so the span covers 12 to 15 and the first "#x#" stays plain text.
	 */
	private SpannableString buildSpannableContent(MessageDetailsBean item){
		if(item.mDetailsContent != null){
			SpannableString spendaleStr = new SpannableString(item.mDetailsContent);
			TagsBean tagsBean = null;
			for (int i = 0; i < item.tags.size(); i++) {
				tagsBean = item.tags.get(i);
				int tagStart =  item.mDetailsContent.lastIndexOf(tagsBean.tagName);
				if (tagStart < 0) {
					continue;
				}
				int tagEnd = tagStart + tagsBean.tagName.length();
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span outside
				// it.
				spendaleStr.setSpan(new Clickable(this, tagsBean), tagStart, tagEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return spendaleStr;
		}
		return null;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.my_message_details_content_view;
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		showLoadingView();
		loadData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // When a finger is lifted on a touch that no child view consumed, any active selection is
        // cleared through textHelper.cancel.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                textHelper.cancel();
                break;
        }
		return super.onTouchEvent(event);
	}

	@Override
	public String setPagerName() {
		return "我的消息-详情";
	}
}
