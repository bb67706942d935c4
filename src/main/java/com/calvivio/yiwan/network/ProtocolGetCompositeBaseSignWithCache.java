/*
 * Runs several cached protocol requests as one group, keyed by action, and reports combined
 * results once every request has answered. getRequest merges the subclass-created protocols into
 * the map and the action list, gives each protocol its own wrapping listener, then starts each
 * request in action order. Each wrapper stores its data under its action in cacheResults or
 * updateResults. When every action has cache data, or every protocol has requestFinished set, the
 * values are collected in action order and passed to the abstract hook before the outer listener.
 */
package com.calvivio.yiwan.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ProtocolGetCompositeBaseSignWithCache {

    /**
     * The order of actions fixes the order of every result list handed to the hooks.
     */
    protected HashMap<String, ProtocolGetBaseSignWithCache> protocols = new HashMap<String, ProtocolGetBaseSignWithCache>();
    protected List<String> actions = new ArrayList<String>();
    protected HashMap<String, Object> updateResults = new HashMap<String, Object>();
    protected HashMap<String, Object> cacheResults = new HashMap<String, Object>();

    private ProtocolGetBaseSignWithCache.IProtocolCacheListener listener;

    public ProtocolGetCompositeBaseSignWithCache(ProtocolGetBaseSignWithCache.IProtocolCacheListener l) {
        this.listener = l;
    }

    public void addProtocols(ProtocolGetBaseSignWithCache... protocols) {
        for (int i = 0; i < protocols.length; i++) {
            // A later protocol with the same action replaces the earlier one in the map.
            this.protocols.put(protocols[i].getAction(), protocols[i]);
            this.actions.add(protocols[i].getAction());
        }
    }

    protected abstract void onAllCacheLoaded(List<Object> cacheResultList);

    protected abstract void onAllUpdated(List<Object> updateResultList);

    /**
     * 设置请求
     */
    public void getRequest() {
        // Results from an earlier run are cleared so they are not counted toward this run's
        // completion checks.
        updateResults.clear();
        cacheResults.clear();
        for (ProtocolGetBaseSignWithCache protocol : createProtocols()) {
            this.protocols.put(protocol.getAction(), protocol);
            // The contains check stops repeated getRequest calls from listing an action twice.
            if (!this.actions.contains(protocol.getAction()))
                this.actions.add(protocol.getAction());
        }
        //设置请求
        for (final String action : actions) {
            ProtocolGetBaseSignWithCache protocol = this.protocols.get(action);
            //一个请求结束
            protocol.setProtocolCacheListener(new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
                @Override
                public void onLoadCacheSuccess(String data) {
                    if (cacheResults != null && actions != null && actions.size() > 0) {
                        cacheResults.put(action, data);
                        // Completion counts distinct keys: with three actions, the third distinct
                        // cache arrival makes the size 3 and fires; a repeated callback for the
                        // same action only overwrites its entry.
                        if (cacheResults.size() == actions.size() && actions.size() > 0) {
                            if (listener != null) {
                                List<Object> resultList = new ArrayList<Object>();
                                for (String a : actions)
                                    resultList.add(cacheResults.get(a));
                                onAllCacheLoaded(resultList);
                                // The outer listener gets only the data of the last cache to
                                // arrive, not the combined list.
                                listener.onLoadCacheSuccess(data);
                            }
                        }
                    }
                }

                @Override
                public void onLoadUpdate(String data) {
                    if (updateResults != null && cacheResults != null && actions != null && actions.size() > 0) {
                        updateResults.put(action, data);

                        // Returns unless every protocol in the group reports requestFinished.
                        for (String a : actions)
                            if (!protocols.get(a).requestFinished)
                                return;//如果未经历完毕返回

                        //走到这里来,说明所有协议都传回请求了;或者有两个线程同时到达这里;
                        List<Object> resultList = new ArrayList<Object>();
                        // A fresh value takes precedence over the cached one for the same action.
                        for (String a : actions) {
                            // If action B has no fresh value, its cached value is used instead, or
                            // null if neither arrived.
                            if (updateResults.get(a) != null)
                                resultList.add(updateResults.get(a));
                            else resultList.add(cacheResults.get(a));
                        }

                        if (listener != null) {
                            onAllUpdated(resultList);
                            listener.onLoadUpdate(data);
                            listener.onFinish();
                        }
                    }
                }

                @Override
                public void onLoadFail(int state, String msg, boolean isCache) {
                    // Failures are passed on at once, one per protocol, not gathered.
                    if (listener != null)
                        listener.onLoadFail(state, msg, isCache);
                }

                @Override
                public void onFinish() {
                    // The outer onFinish fires only after every protocol has finished.
                    for (String a : actions)
                        if (!protocols.get(a).requestFinished)
                            return;//如果未经历完毕返回

                    if (listener != null) listener.onFinish();
                }
            });
            // The listener is set before the request starts, so this request's callbacks reach the
            // wrapper.
            protocol.getRequest();
        }
    }

    /**
     * Called on each getRequest; the protocols it returns are added to any already registered.
     */
    protected abstract List<ProtocolGetBaseSignWithCache> createProtocols();
}
