/*
 * Shared base for list rows; subclasses set viewType to choose the row layout.
 */
package com.calvivio.yiwan.bean.base;

/**
 * RecylerView多种Item实现的基类
 */
public class MultiRecylerBaseBean {
	public int viewType;
}
