/*
 * Provides one process-wide set of executors: a single background thread, a fixed pool of three
 * threads, and one that posts to the main looper. The holder class is initialized only when
 * getInstance() first runs, and class initialization makes that creation happen once. Only the
 * main-looper executor is handed out here, through getNetworkExecutor().
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private final Executor backgroundExecutor;
    private final Executor ioExecutor;
    private final Executor networkExecutor;

    private static final class InstanceHolder {
        private static final AppExecutors instance = new AppExecutors(new BackgroundExecutor(),
                Executors.newFixedThreadPool(NUM_OF_THREADS),
                new MainThreadExecutor());
    }

    public static AppExecutors getInstance() { return InstanceHolder.instance; }
    /**
     * A compile-time constant, so the holder sees 3 even though it is declared below it.
     */
    private static final int NUM_OF_THREADS = 3;

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    private AppExecutors(Executor backgroundExecutor,
                         Executor ioExecutor,
                         Executor networkExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.ioExecutor = ioExecutor;
        this.networkExecutor = networkExecutor;
    }

    static class  BackgroundExecutor implements Executor {
        private final Executor executor = Executors.newSingleThreadExecutor();
        public BackgroundExecutor() {
        }
        @Override
        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());
        @Override
        public void execute(Runnable command) {
            // Runs the command on the main thread after the messages already queued there.
            handler.post(command);
        }
    }

}
