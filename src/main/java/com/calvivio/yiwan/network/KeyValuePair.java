/*
 * Holds two public, mutable fields: the status first, and the decoded data or a message second.
 */
package com.calvivio.yiwan.network;

/**
 * 协议解析结果：first 为状态值（200 成功），second 为解析得到的数据或错误信息。
 */
public class KeyValuePair<K, V> {

    public K first;
    public V second;

    public KeyValuePair(K first, V second) {
        this.first = first;
        this.second = second;
    }
}
