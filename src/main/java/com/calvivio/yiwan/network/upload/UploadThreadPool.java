/*
 * Runs upload requests on a fixed set of WORKER_NUM threads that share one priority queue. The
 * single instance is built under mLock, and building it starts every thread. addTask and
 * removeTask lock the queue and wake the waiting workers. Each worker takes the head of the queue
 * while it holds the lock, then runs execute after releasing it, so up to WORKER_NUM uploads
 * proceed at once.
 */
package com.calvivio.yiwan.network.upload;

import com.calvivio.yiwan.manager.UploadImageManager;
import com.calvivio.yiwan.network.IRequest;

import java.util.concurrent.PriorityBlockingQueue;

public final class UploadThreadPool {
	public static Object mLock = new Object();
	/**
	 * Read once by the constructor to size mWorkers.
	 */
	public static int WORKER_NUM = 3;
	private static UploadThreadPool instance = null;
	private PriorityBlockingQueue<IRequest> taskQueue = new PriorityBlockingQueue<IRequest>();
	public PoolWorker[] mWorkers;

	private UploadThreadPool() {
		mWorkers = new PoolWorker[WORKER_NUM];
		for (int i = 0; i < mWorkers.length; i++) {
			mWorkers[i] = new PoolWorker();
		}
	}

	public static UploadThreadPool getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new UploadThreadPool();
				}
			}
		}
		return instance;
	}

	public void addTask(IRequest task) {
		synchronized (taskQueue) {
			taskQueue.add(task);
			taskQueue.notifyAll();
		}
	}

	public synchronized void destroy() {
		// Only clears each worker's flag. A worker that is inside execute finishes that task
		// before it sees the flag.
		for (int i = 0; i < WORKER_NUM; i++) {
			mWorkers[i].stopWorker();
			mWorkers[i] = null;
		}

		taskQueue.clear();
	}

	public void removeTask(IRequest task) {
		synchronized (taskQueue) {
			taskQueue.remove(task);
			taskQueue.notifyAll();
		}
	}

	private class PoolWorker extends Thread {
		private volatile boolean running = true;

		public PoolWorker() {
			start();
		}

		public void run() {
			while (running) {
				IRequest task = null;
				try {
					synchronized (taskQueue) {
						while (running && taskQueue.isEmpty()) {
							try {
								// The timed wait makes an idle worker check running at least every
								// 30 ms, even when nothing notifies it.
								taskQueue.wait(30);
							} catch (Exception e) {
							}
						}
						if (!running) {
							break;
						}
						// Does not block here, because the queue is non-empty and every add or
						// remove in this class holds the same lock.
						task = taskQueue.take();
					}
					if (task == null) {
						continue;
					}

					// do execute
					task.execute();
				} catch (Exception e) {
					e.printStackTrace();
					// Only UploadImageRequest failures reach UploadImageManager; exceptions from
					// other request types are printed and nothing more.
					if(task instanceof UploadImageRequest){
						UploadImageManager.getInstance().notifyUploadFail(((UploadImageRequest)task).getFilePath());
					}
					
				}
			}
		}

		public void stopWorker() {
			running = false;
		}
	}
}
