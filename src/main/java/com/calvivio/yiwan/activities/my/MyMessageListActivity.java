/*
 * Lists the push messages stored in the local database, and adds ones that arrive while the screen
 * is open through JPushMassageManager callbacks. messages is the list MessageListAdapter renders.
 * Each delete removes the database row first and then the in-memory entry, followed by
 * notifyDataSetChanged. An edit mode, switched from the menu or the back key, slides a bottom bar
 * with a delete-all button in or out and changes the menu title. The listener registered in
 * initViews is removed in releaseViews.
 */
package com.calvivio.yiwan.activities.my;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.MessageListAdapter;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.dialog.DownloadedDeleteDialog;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListActivity extends BaseLoadingActivity implements JPushMassageManager.OnJPushMessageListener {
	/**
	 * The adapter shares this list, so the rows show exactly its contents.
	 */
	private ArrayList<JPushMessage> messages = new ArrayList<JPushMessage>();
	private RecyclerView recyclerView;
	private MessageListAdapter adapter;
	
	private View editBar;
	private TextView editButton;
	/**
	 * The menu title for the current edit state: all_select while the bar is shown, main_left_edit
	 * otherwise. It is passed back into toggleEditMode as the current title.
	 */
	private int titleResId;
	@Override
	protected void initViews() {
		setTitle("我的消息");
		recyclerView = (RecyclerView) findViewById(R.id.message_list_view);
		editBar = findViewById(R.id.bottom_edit_bar);
		editButton = (TextView) findViewById(R.id.bottom_delete_button);
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete-all does nothing on an empty list, so no dialog appears.
				if (messages == null || messages.isEmpty()) {
					return;
				}
				DownloadedDeleteDialog deleteDialog = new DownloadedDeleteDialog(MyMessageListActivity.this, "是否删除全部消息？", 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stored messages are deleted before the list is cleared, and then edit
						// mode is toggled off with the placeholder shown.
						UmengDBTool.deleteAllMessages();
						messages.clear();
						adapter.notifyDataSetChanged();
						showEmptyView("暂无消息");
						toggleEditMode(titleResId);
					}
				});
				deleteDialog.show();
			}
		});
		adapter = new MessageListAdapter(MyMessageListActivity.this, messages, new MessageListAdapter.OnLongClickListener() {
			
			@Override
			public void onLongClick(final int position) {
				DownloadedDeleteDialog deleteDialog = new DownloadedDeleteDialog(MyMessageListActivity.this, "是否删除该条消息？", 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The database row is deleted by its mationId before the same index is
						// removed from the list.
						UmengDBTool.deleteJPushMessageById(messages.get(position).mationId);
						messages.remove(position);
						adapter.notifyDataSetChanged();
						if (messages.isEmpty()) {
							showEmptyView("暂无消息");
						}
					}
				});
				deleteDialog.show();
			}
		});
		adapter.setOnRemoveListener(new MessageListAdapter.OnRemoveListener() {

			@Override
			public void onRemove(int position) {
				// If this removal emptied the list, the empty view is shown and edit mode is left.
				if (messages.isEmpty()) {
					showEmptyView("暂无消息");
					toggleEditMode(titleResId);
				}
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		// Registering here lets onReceiveMessage and onReadStateChange update this list.
		JPushMassageManager.getInstance().registerJPushMessageListener(this);
		// Draws a 1-unit divider in line_color between rows.
		recyclerView.addItemDecoration(new RecycleViewDivider(this, getResources().getColor(R.color.line_color), 1));
	}
	
	@Override
	protected void releaseViews() {
		super.releaseViews();
		JPushMassageManager.getInstance().unregisterJPushMessageListener(this);
		if (recyclerView != null){
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		if (messages != null) {
			messages.clear();
			messages = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_messages;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.message_list_root_view;
	}
	
	/**
	 * The bar's visibility is flipped first, so each later isShown call sees the new state.
	 * Example: with the bar hidden, it becomes VISIBLE, slide_from_bottom plays, doEditAnim(true)
	 * runs and the field becomes all_select.
	 */
	@Override
	protected void toggleEditMode(int titleResId) {
		super.toggleEditMode(titleResId);
		editBar.setVisibility(editBar.isShown() ? View.GONE : View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(MyMessageListActivity.this, editBar.isShown() ? R.anim.slide_from_bottom : R.anim.slide_to_bottom);
		editBar.startAnimation(anim);
		adapter.doEditAnim(editBar.isShown());
		this.titleResId = editBar.isShown() ? R.string.all_select : R.string.main_left_edit;
		// The parameter shadows the field, so updateMenu receives the previous title first and the
		// new one second.
		updateMenu(titleResId, this.titleResId);
	}
	
	
	@Override
	public void loadData() {
		super.loadData();
		// The stored messages are appended to the list, then the content view is shown if any
		// exist, otherwise the empty view with its placeholder text.
		List<JPushMessage> jPushMessages = UmengDBTool.queryJPushMessages();
		messages.addAll(jPushMessages);
		if(messages.size() > 0){
			showContentView();
		}else{
			showEmptyView("暂无消息");
		}
	}

	@Override
	protected void setupContent() {
		createMenuItem(R.string.main_left_edit);
	}

	@Override
	public void onMessageDelete(int messageId) {
		
	}

	@Override
	public void onReadStateChange(String msg, int readState) {
		// Matches mationId against msg, updates only the first match and redraws.
		for (int i = 0; i <messages.size(); i++) {
			if (messages.get(i).getMationId().equals(msg)) {
				messages.get(i).setIsRead(readState);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public void onMessageDelete(String messageId) {
		
	}

	@Override
	public void onMessageDeleteAll() {
		
	}

	@Override
	public void onBackPressed() {
		// In edit mode, Back only closes the bar, and a second press finishes the activity.
		if (editBar.isShown()) {
			toggleEditMode(titleResId);
		} else {
			finish();
		}
	}

	@Override
	public void onReceiveMessage(JPushMessage message) {
		// Null messages are ignored, and others are added to the end, after the rows loaded from
		// the database.
		if (message != null) {
			messages.add(message);
			adapter.notifyDataSetChanged();
			if (messages.size() > 0){
				showContentView();
			} else {
				showEmptyView("暂无消息");
			}
		}
	}

	@Override
	public String setPagerName() {
		return "我的消息-列表";
	}
}
