/*
 * Tells every registered IOnReply listener whether a reply succeeded or failed. Listeners are kept
 * in insertion order without duplicates and are called in that order.
 */
package com.calvivio.yiwan.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回复删除监听
 */
public class ReplyManager {
	private static volatile ReplyManager instance;
	private List<IOnReply> listeners = new ArrayList<IOnReply>();

	public static ReplyManager getInst() {
		if (instance == null) {
			synchronized (ReplyManager.class) {
				if (instance == null) {
					instance = new ReplyManager();
				}
			}
		}

		return instance;
	}

	public void addReplyListener(IOnReply l) {
		// A listener already in the list is not added twice, so each one is called once per event.
		if (listeners == null || listeners.contains(l)) {
			return;
		}

		listeners.add(l);
	}

	public void callReplyFailedListener() {
		if (listeners != null) {
			for (IOnReply l : listeners) {
				l.onReplyFailed();
			}
		}
	}

	public void callReplySuccessListener() {
		if (listeners != null) {
			for (IOnReply l : listeners) {
				l.onReplySuccess();
			}
		}
	}

	public void removeReplyListener(IOnReply l) {
		// Null is rejected here; removing a listener that was never added changes nothing.
		if (listeners == null || l == null) {
			return;
		}

		listeners.remove(l);
	}

	public interface IOnReply {
		void onReplySuccess();

		void onReplyFailed();
	}
}
