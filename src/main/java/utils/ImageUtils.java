package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Picture file helpers. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Decodes a picture at about reqWidth x reqHeight (a power-of-two subsample that stays at
     * least that large); with exact, scaled to that size. Null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap != null && exact) {
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        return bitmap;
    }

    public static Bitmap viewToBitmap(android.view.View view) {
        return loadBitmapFromView(view);
    }

    /**
     * A JPEG copy of the picture in the cache folder next to it, at most maxSide pixels on its longer
     * side and, lowering the quality, at most maxBytes where it can; null when it cannot be decoded.
     */
    public static String compressImage(String path, int maxSide, long maxBytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(bounds.outWidth, bounds.outHeight));
        Bitmap bitmap = decodeFile(path, Math.max(1, (int) (bounds.outWidth * scale)),
                Math.max(1, (int) (bounds.outHeight * scale)), true);
        if (bitmap == null) {
            return null;
        }
        java.io.File out = new java.io.File(path + ".compressed.jpg");
        for (int quality = 90; quality >= 10; quality -= 20) {
            try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } catch (java.io.IOException e) {
                return null;
            }
            if (out.length() <= maxBytes) {
                break;
            }
        }
        return out.getAbsolutePath();
    }

    /** What the view shows now, drawn into a new bitmap of its size (at least 1 x 1). */
    public static Bitmap loadBitmapFromView(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG to path; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** {width, height} of an image file without decoding its pixels; {0, 0} when unreadable. */
    public static int[] getImageSize(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** Writes data to path (replacing a file there only when overwrite); its folder is made. */
    public static void saveBytes(String path, byte[] data, boolean overwrite) throws java.io.IOException {
        java.io.File file = new java.io.File(path);
        if (file.exists() && !overwrite) return;
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * A picture at a file path or an http(s) URL, scaled down to about reqWidth x reqHeight;
     * null when it cannot be read.
     */
    public static Bitmap decodeSampled(String source, int reqWidth, int reqHeight, boolean exact) {
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return decodeFile(source, reqWidth, reqHeight, exact);
        }
        try {
            byte[] data = helper.ImageLoader.loadBytes(null, source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
