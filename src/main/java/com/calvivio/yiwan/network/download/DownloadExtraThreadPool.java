/*
 * Runs IRequest tasks on a fixed set of worker threads that share one priority queue, ordered by
 * the requests' natural ordering. getInstance builds the single pool with double-checked locking.
 * The worker count comes from the "allowDownloadNum" preference, default 3, and each worker starts
 * when created. Workers wait on the queue lock with 30 ms timeouts, take a task and run its
 * execute() outside the lock, so at most that many tasks run at once. addTask and removeTask
 * change the queue under the same lock and wake waiters; destroy stops every worker, clears the
 * queue and drops the singleton.
 */
package com.calvivio.yiwan.network.download;

import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.concurrent.PriorityBlockingQueue;

public class DownloadExtraThreadPool {
    /**
     * Doubles as the monitor for waiting and notifying; every add, remove and take happens while
     * holding it.
     */
    private PriorityBlockingQueue<IRequest> taskQueue = new PriorityBlockingQueue<IRequest>();
    private static DownloadExtraThreadPool instance = null;
    private static int workerCount = 3;

    /**
     * The array size expression also stores the preference value in the static workerCount, which
     * destroy later loops over.
     */
    public PoolWorker[] mWorkers = new PoolWorker[workerCount = new PreferenceWrapper()
            .getIntValue("allowDownloadNum", 3)];

    // 单例线程池的构造函数
    private DownloadExtraThreadPool() {

        for (int i = 0; i < mWorkers.length; i++) {
            mWorkers[i] = new PoolWorker();
        }
    }

    /**
     * 初始化线程池，单例模式，return 线程池实例
     */
    public static DownloadExtraThreadPool getInstance() {
        if (instance == null) {
            synchronized (DownloadExtraThreadPool.class) {
                if (instance == null) {
                    instance = new DownloadExtraThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * 添加任务
     *
     * @param request 要求异步请求
     */
    public void addTask(IRequest request) {
        // notifyAll requires holding the queue's monitor, and it wakes idle workers at once
        // instead of after their 30 ms timeout.
        synchronized (taskQueue) {
            taskQueue.add(request);
            taskQueue.notifyAll();
        }
    }

    /**
     * 工作线程类
     **/
    private class PoolWorker extends Thread {
        /**
         * Volatile because stopWorker and startWorker are called from other threads while run()
         * reads it.
         */
        private volatile boolean running = true;

        public void stopWorker() {
            running = false;
        }

        public void startWorker() {
            running = true;
        }

        /**
         * The thread starts in its constructor, so workers begin polling as soon as the pool is
         * built.
         */
        public PoolWorker() {
            start();
        }

        @Override
        public void run() {
            while (running) {
                IRequest workRequest = null;
                try {
                    // 从线程池中取出队列任务（阻塞方法）
                    synchronized (taskQueue) {
                        while (running && taskQueue.isEmpty()) {
                            try {
                                // The timed wait lets a stopped worker notice the cleared flag
                                // within about 30 ms even without a notify.
                                taskQueue.wait(30L);
                            } catch (Exception e) {
                            }
                        }
                        // When a stop ends the wait early the queue may be empty; poll then
                        // returns null, which is skipped.
                        workRequest = taskQueue.poll();
                    }

                    if (workRequest != null) {
                        // Runs outside the lock, so other workers can take tasks meanwhile; a
                        // worker stays busy for the whole download.
                        workRequest.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 销毁线程池
     */
    public synchronized void destroy() {
        // Only clears flags; a task already inside execute() runs to its end before its worker
        // thread exits.
        for (int i = 0; i < workerCount; i++) {
            mWorkers[i].stopWorker();
            mWorkers[i] = null;
        }
        // 清除队列任务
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
        if (mWorkers != null) {
            for (int i = 0; i < mWorkers.length; i++) {
                // Restarts the flag of the first stopped worker found, at most one per call.
                if (!mWorkers[i].running) {
                    mWorkers[i].startWorker();
                    break;
                }
            }
        }
    }
}
