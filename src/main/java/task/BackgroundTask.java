package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground(param) on a worker thread, between onPreExecute and onPostExecute(result) on the main
 * thread (execute). A task that only overrides vrun() is started with start(); the constructor's argument is
 * its parameter (getParam), or just a name for such a task.
 */
public abstract class BackgroundTask<P, R> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final P param;

    public BackgroundTask() {
        this(null);
    }

    public BackgroundTask(P param) {
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public void onPreExecute() {
    }

    public R doInBackground(P param) {
        vrun();
        return null;
    }

    public void onPostExecute(R result) {
    }

    public void vrun() {
    }

    public void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onPreExecute();
        } else {
            MAIN.post(this::execute);
            return;
        }
        POOL.execute(() -> {
            final R result = doInBackground(param);
            MAIN.post(() -> onPostExecute(result));
        });
    }

    public void start() {
        execute();
    }
}
