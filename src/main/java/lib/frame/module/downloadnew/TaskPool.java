/*
 * Wraps a ThreadPoolExecutor for download tasks.
 */
package lib.frame.module.downloadnew;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行下载任务的线程池
 */
public class TaskPool {

    private final ThreadPoolExecutor executor;

    public TaskPool(int coreSize, int maxSize) {
        // With an unbounded queue, new tasks wait in the queue once coreSize threads are busy; the
        // pool does not start more threads for them.
        executor = new ThreadPoolExecutor(coreSize, maxSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
