/*
 * Holds one location request's priority, type and listener, and also acts as a Comparator that
 * orders such entries by priority, lowest first.
 */
package com.umeng.commonsdk.location;

import java.util.Comparator;

public class UMLocationRequestEntry implements Comparator<UMLocationRequestEntry> {
    // 请求的优先级
    private int priority;
    // 请求的定位类型
    private int type;
    // 定位结果监听器
    private UMLocationListener locationListener;

    /**
     * 
     * @param priority 请求的优先级
     * @param type 请求的定位类型
     * @param locationListener 定位结果监听器
     */
    public UMLocationRequestEntry(int priority, int type, UMLocationListener locationListener) {
        this.priority = priority;
        this.type = type;
        this.locationListener = locationListener;
    }

    /**
     * 
     * @param type 请求的定位类型
     * @param locationListener 定位结果监听器
     */
    public UMLocationRequestEntry(int type, UMLocationListener locationListener) {
        this(0, type, locationListener);
    }

    @Override
    public int compare(UMLocationRequestEntry lhs, UMLocationRequestEntry rhs) {
        // Plain subtraction: priorities 1 and 3 give -2, which places lhs first. Entries made with
        // the two-argument constructor have priority 0.
        return lhs.priority - rhs.priority;
    }

    public UMLocationListener getLocationListener() {
        return locationListener;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }
}
