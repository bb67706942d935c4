/*
 * Abstract network task that runs through execute and is ordered by its priority.
 */
package com.calvivio.yiwan.network;

/**
 * 网络请求统一管理的基类
 */
public abstract class IRequest implements Comparable<IRequest> {

    @Override
    public int compareTo(IRequest other) {
        // The comparison is reversed: priority 8 against 4 returns -1, so higher values sort
        // earlier.
        return this.getPriority() < other.getPriority() ? 1 : (this.getPriority() > other.getPriority() ? -1 : 0);
    }

    /**
     * 执行任务
     */
    public abstract boolean execute() throws Exception;

    public abstract int getPriority();
}
