/*
 * Runs several cached GET protocols side by side and merges their callbacks into one set for a
 * single outer listener. getRequest resets the per-run arrays, gives each child a ChildListener
 * that knows its index, then starts them all. The listeners fill cachedResults and updatedResults
 * slot by slot and record failures. When every child has called onFinish, onChildFinish lays
 * updates over cache and fires the outer callbacks. A getRequest made while an earlier run is
 * still delivering resets the arrays that run writes into.
 */
package com.calvivio.yiwan.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合多个带缓存的get协议：各子协议仍各自读缓存、发get（失败时走配对的post），
 * 全部子协议的缓存都读到时回调一次缓存结果，全部结束后回调一次更新结果，有子协议失败时再回调 onLoadFail。
 * 结果列表按 addProtocols 的顺序存放各子协议的 KeyValuePair，缺失的位置用 ERROR 补齐。
 */
public abstract class ProtocolCompositeWithCache {

    protected List<ProtocolGetBaseWithCache> protocols = new ArrayList<ProtocolGetBaseWithCache>();
    private ProtocolGetBaseWithCache.CacheListener cacheListener;

    private Object[] cachedResults;
    private Object[] updatedResults;
    private int finishedCount;
    private int failNo;
    private String failMessage;
    private boolean failed;

    public ProtocolCompositeWithCache(ProtocolGetBaseWithCache.CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    /**
     * The order of these calls fixes each child's index and so its position in every result list.
     */
    public void addProtocols(ProtocolGetBaseWithCache... getProtocols) {
        for (int i = 0; i < getProtocols.length; i++) {
            protocols.add(getProtocols[i]);
        }
    }

    /**
     * 有子协议更新成功时的结果，未更新的位置为缓存或 ERROR
     */
    protected abstract void handleResults(List<Object> results);

    /**
     * 全部子协议都读到了缓存
     */
    protected abstract void handleCachedResults(List<Object> results);

    public void getRequest() {
        int size = protocols.size();
        // The arrays are sized and cleared before any child starts, since a child may report its
        // cache as soon as it is started.
        cachedResults = new Object[size];
        updatedResults = new Object[size];
        finishedCount = 0;
        failed = false;
        failMessage = null;
        for (int i = 0; i < size; i++) {
            ProtocolGetBaseWithCache protocol = protocols.get(i);
            protocol.setProtocolCacheListener(new ChildListener(i));
        }
        for (int i = 0; i < size; i++) {
            protocols.get(i).getRequest();
        }
    }

    /**
     * True only when every slot holds a cached value; with no protocols the empty array makes it
     * true.
     */
    private boolean isAllCached() {
        for (Object o : cachedResults) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty slots become ERROR, so handlers always get one entry per child, e.g. three children
     * where only the second has a value give [ERROR, value, ERROR].
     */
    private List<Object> toList(Object[] array) {
        List<Object> list = new ArrayList<Object>();
        for (Object o : array) {
            list.add(o == null ? ProtocolGetBaseWithCache.ERROR : o);
        }
        return list;
    }

    /**
     * Each child's onFinish counts once; only the call that brings the count up to the number of
     * children merges, so with three children the first two calls return early.
     */
    private void onChildFinish() {
        finishedCount++;
        if (finishedCount < protocols.size()) {
            return;
        }
        boolean updated = false;
        Object[] merged = new Object[protocols.size()];
        // An update replaces the cached value slot by slot, e.g. child A updated and child B only
        // cached give [A's update, B's cache].
        for (int i = 0; i < merged.length; i++) {
            if (updatedResults[i] != null) {
                updated = true;
                merged[i] = updatedResults[i];
            } else {
                merged[i] = cachedResults[i];
            }
        }
        // With no update at all, handleResults and onLoadUpdate are skipped and the outer listener
        // keeps only what onLoadCacheSuccess gave it.
        if (updated) {
            List<Object> results = toList(merged);
            handleResults(results);
            if (cacheListener != null) {
                cacheListener.onLoadUpdate(results);
            }
        }
        if (failed && cacheListener != null) {
            // useCache is true only when every child delivered cache; only the last failure's code
            // and message are passed on.
            cacheListener.onLoadFail(failNo, failMessage, isAllCached());
        }
        if (cacheListener != null) {
            // Reaches the outer listener once per run, after the update and failure callbacks.
            cacheListener.onFinish();
        }
    }

    private class ChildListener implements ProtocolGetBaseWithCache.CacheListener {
        private final int index;

        ChildListener(int index) {
            this.index = index;
        }

        @Override
        public void onFinish() {
            onChildFinish();
        }

        @Override
        public void onLoadUpdate(List<Object> list) {
            // Only the first element of a child's list is kept as that child's result.
            if (list != null && !list.isEmpty()) {
                updatedResults[index] = list.get(0);
            }
        }

        @Override
        public void onLoadFail(int errNo, String message, boolean useCache) {
            // A later failure overwrites the code and message of an earlier one.
            failed = true;
            failNo = errNo;
            failMessage = message;
        }

        @Override
        public void onLoadCacheSuccess(List<Object> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            cachedResults[index] = list.get(0);
            // Fires when the last empty cache slot fills; a child that delivers cache again
            // afterwards fires it again with the newer value.
            if (isAllCached()) {
                List<Object> results = toList(cachedResults);
                handleCachedResults(results);
                if (cacheListener != null) {
                    cacheListener.onLoadCacheSuccess(results);
                }
            }
        }
    }
}
