/*
 * Runs queued IRequest tasks on a fixed set of worker threads that are started when the singleton
 * is first built. Tasks go into one shared PriorityBlockingQueue, ordered by IRequest's own
 * comparison. Each worker waits on that queue's monitor, takes the head, and runs execute()
 * outside the lock. addTask and removeTask wake waiting workers. destroy stops every worker,
 * empties the queue and drops the singleton, so the next getInstance builds a new pool.
 */
package com.calvivio.yiwan.network.download;

import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 请求管理类
 */
public final class DownloadThreadPool {

    /**
     * Static, but overwritten in the constructor from the allowDownloadNum preference (default 3),
     * and destroy loops up to it.
     */
    private static int maxThreadNum = 3;
    private static DownloadThreadPool instance;
    public PoolWorker[] mWorkers;
    private PriorityBlockingQueue<IRequest> taskQueue = new PriorityBlockingQueue<IRequest>();

    private DownloadThreadPool() {
        PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        // A stored value of 0 gives an empty worker array, so queued tasks would have no thread to
        // run them.
        maxThreadNum = preferenceWrapper.getIntValue("allowDownloadNum", 3);
        mWorkers = new PoolWorker[maxThreadNum];
        for (int i = 0; i < mWorkers.length; i++) {
            // Each PoolWorker starts its own thread in its constructor, so the threads are running
            // as soon as the pool exists.
            mWorkers[i] = new PoolWorker();
        }
    }

    public static DownloadThreadPool getInstance() {
        // The first call creates the pool; later calls return the same one until destroy clears
        // it.
        if (instance == null) {
            synchronized (DownloadThreadPool.class) {
                if (instance == null) {
                    instance = new DownloadThreadPool();
                }
            }
        }
        return instance;
    }

    public void addTask(IRequest request) {
        synchronized (taskQueue) {
            taskQueue.add(request);
            // Wakes workers waiting in run(); without it an idle worker would notice the task only
            // after its 30 ms wait ends.
            taskQueue.notifyAll();
        }
    }

    /**
     * Workers check the stop flag between tasks and while idle, so a task already running finishes.
     */
    public synchronized void destroy() {
        // maxThreadNum equals mWorkers.length as set in the constructor.
        for (int i = 0; i < maxThreadNum; i++) {
            mWorkers[i].stopWorker();
            mWorkers[i] = null;
        }
        taskQueue.clear();
        instance = null;
    }

    public void removeTask(IRequest request) {
        synchronized (taskQueue) {
            taskQueue.remove(request);
            taskQueue.notifyAll();
        }
    }

    public void startOneOfWorkers() {
        // 启动其中一个未运行的线程
        if (mWorkers != null) {
            for (int i = 0; i < mWorkers.length; i++) {
                // Flips the flag of the first worker whose flag is false; run() loops on that
                // flag.
                if (!mWorkers[i].running) {
                    mWorkers[i].startWorker();
                    return;
                }
            }
        }
    }

    private class PoolWorker extends Thread {
        private volatile boolean running = true;

        public PoolWorker() {
            this.start();
        }

        public void run() {
            while (running) {
                try {
                    IRequest mIRequest = null;
                    synchronized (taskQueue) {
                        // Waits in 30 ms slices and re-checks running each time, so a stop takes
                        // effect within about 30 ms even with no notify.
                        while (running && taskQueue.isEmpty()) {
                            try {
                                // 如果队列为空，则等待30毫秒
                                taskQueue.wait(30);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!running) {
                            // stopped by destroy() while idle
                            break;
                        }
                        // The queue was found non-empty under this monitor, and addTask and
                        // removeTask change it only while holding the monitor, so take() normally
                        // returns at once.
                        mIRequest = taskQueue.take();
                    }
                    if (mIRequest != null) {
                        // Runs outside the lock so other workers can take tasks meanwhile; the
                        // boolean result is ignored.
                        mIRequest.execute();
                    }
                } catch (Exception ee) {
                    // A failing task is printed and the worker goes on to the next one.
                    ee.printStackTrace();
                }
            }
        }

        public void startWorker() {
            running = true;
        }

        public void stopWorker() {
            running = false;
        }
    }
}
