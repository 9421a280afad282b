/*
 * Loads pictures into ImageViews: a drawable id is shown at once, while a file path is decoded on
 * a two-thread pool and posted back to the main thread. Each view carries the source it last asked
 * for under TAG_KEY, so a decode that finishes after the view was given another source is dropped.
 * decode picks a power-of-two sample size from the picture's bounds so that the bitmap stays at
 * least the view's size. loadFile, loadImage and loadResource are thin entry points, and loadBytes
 * fetches raw bytes without touching any view.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture into an ImageView: a drawable id (Integer) at once, a file path decoded off
 * the main thread at about the view's size. A missing file shows the error picture when given.
 */
public final class ImageLoader {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * View tag key under which the latest requested source is kept for the stale-result check
     * below.
     */
    private static final int TAG_KEY = 0x7f7f0001;

    private ImageLoader() {
    }

    public static void load(Context context, Object source, ImageView view) {
        load(context, source, 0, view);
    }

    public static void load(Context context, Object source, int errorRes, ImageView view) {
        if (view == null) {
            return;
        }
        // The tag is set before every early return, so any decode still running for an earlier
        // source will no longer match.
        view.setTag(TAG_KEY, source);
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        // Non-Integer sources are used through toString; a File from loadFile gives its path here.
        final String path = source == null ? null : source.toString();
        if (path == null || !new File(path).isFile()) {
            if (errorRes != 0) view.setImageResource(errorRes);
            else view.setImageDrawable(null);
            return;
        }
        // A view not yet laid out reports 0 by 0, so 64 px is the smallest target.
        final int size = Math.max(64, Math.max(view.getWidth(), view.getHeight()));
        POOL.execute(() -> {
            Bitmap bitmap = decode(path, size);
            MAIN.post(() -> {
                // Compared on the main thread, where the tag is written, so a reused view keeps
                // only its newest picture.
                if (source.equals(view.getTag(TAG_KEY))) {
                    // With no bitmap and no error picture, the view keeps whatever it showed
                    // before.
                    if (bitmap != null) view.setImageBitmap(bitmap);
                    else if (errorRes != 0) view.setImageResource(errorRes);
                }
            });
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both halved sides still reach size: 4000x3000 with size 500
        // gives 2, then 4, then stops because 3000/8 = 375, decoding at 1000x750. Unreadable
        // bounds leave sample 1.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void loadFile(Context context, String path, ImageView view) {
        load(context, path == null ? null : new java.io.File(path), view);
    }

    public static void loadImage(Context context, int resId, ImageView view) {
        loadResource(context, resId, view);
    }

    /** Shows a drawable resource (0 or less: clears the view). */
    public static void loadResource(Context context, int resId, ImageView view) {
        if (resId > 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** The bytes of an image at an http(s) URL or a file path. */
    public static byte[] loadBytes(Context context, String source) throws java.io.IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try (java.io.InputStream in = connection.getInputStream()) {
                // Answers other than 200 end in IOException rather than returning bytes.
                if (connection.getResponseCode() != 200) throw new java.io.IOException("HTTP " + connection.getResponseCode());
                return in.readAllBytes();
            } finally {
                connection.disconnect();
            }
        }
        return java.nio.file.Files.readAllBytes(new java.io.File(source).toPath());
    }
}
