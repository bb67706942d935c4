/*
 * Broadcasts push-message events (arrival, deletion, read-state change) to every registered
 * OnJPushMessageListener, and passes the user's alias and tag to the JPush SDK. Screens register
 * and unregister themselves. Each notify method walks the shared list in registration order and
 * calls the matching callback on each listener.
 */
package com.calvivio.yiwan.manager;

import cn.jpush.android.api.JPushInterface;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.table.JPushMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息接口
 */
public class JPushMassageManager {
	private static JPushMassageManager instance;

	/**活动专区*/
	public static final int MSG_TYPE_ACTIVITY = 4;
	/**开服开测 */
	public static final int MSG_TYPE_KAI_FU_KAI_CE = 5;
	/**系统消息*/
	public static final int MSG_TYPE_SYSTEM = 6;
	/**游戏*/
	public static final int MSG_TYPE_GAME = 7;
	/**专题*/
	public static final int MSG_TYPE_SUBJECT = 8;
	/**
	 * Static, so one list serves the whole process; a listener stays referenced here until it is
	 * unregistered.
	 */
	private static List<OnJPushMessageListener> listeners = new ArrayList<OnJPushMessageListener>();

	/**
	 * 获取JPushMassageManager单一实例
	 *
	 * @return
	 */
	public static JPushMassageManager getInstance() {
		if (instance == null) {

			synchronized (JPushMassageManager.class) {
				if (instance == null) {
					instance = new JPushMassageManager();
				}
			}
		}

		return instance;
	}

	/**
	 * 通知删除所有的消息
	 */
	public void notifyDeleteAllMessage() {
		// Index loop over the live list in registration order; null entries are skipped even
		// though register never adds one.
		for (int i = 0; i < listeners.size(); i++) {
			OnJPushMessageListener listener = listeners.get(i);
			if (listener != null) {
				listener.onMessageDeleteAll();
			}
		}
	}

	/**
	 * 通知删除某一条或某一部分消息
	 *
	 * @param id 删除消息的id
	 */
	public void notifyDeleteMessage(int id) {
		// Deletes by numeric message id, unlike notifyDeleteMessageById, which passes a classify
		// id string to the other onMessageDelete overload.
		for (int i = 0; i < listeners.size(); i++) {
			OnJPushMessageListener listener = listeners.get(i);
			if (listener != null) {
				listener.onMessageDelete(id);
			}
		}
	}

	/**
	 * 通知消息删除
	 *
	 * @param classifyID 消息分类id
	 */
	public void notifyDeleteMessageById(String classifyID) {
		for (int i = 0; i < listeners.size(); i++) {
			OnJPushMessageListener listener = listeners.get(i);
			if (listener != null) {
				listener.onMessageDelete(classifyID);
			}
		}
	}

	/**
	 * 通知某一条或某一部分消息改变
	 *
	 * @param classifyID 某条或某类消息id
	 * @param state      状态
	 */
	public void notifyReadStateChange(String classifyID, int state) {
		for (int i = 0; i < listeners.size(); i++) {
			OnJPushMessageListener listener = listeners.get(i);
			if (listener != null) {
				listener.onReadStateChange(classifyID, state);
			}
		}
	}

	/**
	 * 当消息到达时,通知更新界面
	 *
	 * @param minfo
	 */
	public void notifyReceiveMessage(JPushMessage minfo) {
		for (int i = 0; i < listeners.size(); i++) {
			OnJPushMessageListener listener = listeners.get(i);
			if (listener != null) {
				listener.onReceiveMessage(minfo);
			}
		}
	}

	/**
	 * 注册推送消息监听
	 *
	 * @param listener
	 */
	public void registerJPushMessageListener(OnJPushMessageListener listener) {
		if (JPushMassageManager.listeners == null) {
			return;
		}

		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 为设定推送的用户账号提供相应的别名
	 *
	 * @param name
	 */
	public void setAlias(String name) {
		// 设置用户别名
		JPushInterface.setAlias(HuiWanApplication.getAppContext(), 1, name);
	}

	/**
	 * 对当前的用户设定相应的分组标签
	 *
	 * @param tag
	 */
	public void setTags(String tag) {
		// 设置分组标签
		Set<String> tagSet = new HashSet<String>();
		tagSet.add(tag);
		// The set holds just this one tag; 1 is passed as the sequence number, the same value
		// setAlias uses.
		JPushInterface.setTags(HuiWanApplication.getAppContext(), 1, tagSet);
	}

	/**
	 * 反注册推送消息监听
	 *
	 * @param listener
	 */
	public void unregisterJPushMessageListener(OnJPushMessageListener listener) {
		if (JPushMassageManager.listeners == null) {
			return;
		}
		if (listener != null) {
			// Removing a listener that was never registered leaves the list unchanged.
			listeners.remove(listener);
		}
	}

	/**
	 * 推送消息监听事件
	 */
	public interface OnJPushMessageListener {
		/**
		 * Overloaded: the String form takes a classify id and the int form a single message id.
		 */
		void onMessageDelete(String classifyId);

		void onMessageDelete(int id);

		void onMessageDeleteAll();

		void onReadStateChange(String classifyId, int state);

		void onReceiveMessage(JPushMessage msg);
	}
}
