/*
 * Request priority levels, each twice the one below, from LOW at 2 up to MOST at 16.
 */
package com.calvivio.yiwan.network;

/**
 * 请求优先级
 */
public class PRIORITY {
	public static final int PRIORITY_MOST = 16;
	public static final int PRIORITY_HIGH = 8;
    public static final int PRIORITY_MEDIUM = 4;
    public static final int PRIORITY_LOW = 2;
}
