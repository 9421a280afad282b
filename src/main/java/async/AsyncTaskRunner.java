package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Runs work on a pool thread and hands its result to the main thread. */
public final class AsyncTaskRunner {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AsyncTaskRunner() {
    }

    public static <T> void run(Supplier<T> work, Consumer<T> onResult) {
        POOL.execute(() -> {
            T result = work.get();
            if (onResult != null) MAIN.post(() -> onResult.accept(result));
        });
    }

    /** Runs work on a pool thread and hands its result, as an Object, to the main thread. */
    public static void execute(Supplier<?> work, Consumer<Object> onResult) {
        POOL.execute(() -> {
            Object result = work.get();
            if (onResult != null) MAIN.post(() -> onResult.accept(result));
        });
    }

    public static void execute(Runnable work) {
        POOL.execute(work);
    }

    public static void executeRunnable(Runnable work) {
        POOL.execute(work);
    }

    /** Runs work on a pool thread, then done on the main thread. */
    public static void run(Runnable work, Runnable done) {
        runAsync(work, done);
    }

    /** Runs work on a pool thread, then done on the main thread. */
    public static void runAsync(Runnable work, Runnable done) {
        POOL.execute(() -> {
            work.run();
            if (done != null) MAIN.post(done);
        });
    }
}
