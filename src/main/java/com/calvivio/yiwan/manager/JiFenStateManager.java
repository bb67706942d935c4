/*
 * Relays a points-state string to every registered OnJiFenStateChange listener. Screens add
 * themselves, notify walks the list in insertion order, and screens remove themselves when done.
 */
package com.calvivio.yiwan.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控积分的变化
 */
public class JiFenStateManager {
	private static JiFenStateManager instance;
	/** 监听当前积分的变化 */
	private List<OnJiFenStateChange> listeners = new ArrayList<OnJiFenStateChange>();

	/**
	 * 获取JiFenStateManager实例
	 *
	 * @return
	 */
	public static JiFenStateManager getInstance() {
		// Locks on every call, not only the first, so creation is serialized at the cost of one
		// lock per lookup.
		synchronized (JiFenStateManager.class) {
			if (instance == null) {
				instance = new JiFenStateManager();
			}
			return instance;
		}

	}

	/**
	 * 添加监听事件
	 *
	 * @param listener
	 */
	public void addJiFenStateListener(OnJiFenStateChange listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 通知进行刷新
	 *
	 * @param currentState
	 */
	public void notifyJiFenStateChange(String currentState) {
		// Uses an enhanced for loop, so onChange must not add or remove listeners; changing the
		// list mid-loop throws ConcurrentModificationException.
		for (OnJiFenStateChange listener : listeners) {
			if (listener != null) {
				listener.onChange(currentState);
			}
		}
	}

	/**
	 * 删除监听事件
	 *
	 * @param listener
	 */
	public void removeJiFenStateListener(OnJiFenStateChange listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * 设置监听事件
	 */
	public interface OnJiFenStateChange {
		void onChange(String currentState);
	}
}
