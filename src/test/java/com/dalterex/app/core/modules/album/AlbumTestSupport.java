package com.dalterex.app.core.modules.album;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test files in the app's storage, recorded in the album as the app records them. */
public final class AlbumTestSupport {
    private AlbumTestSupport() {
    }

    /** The album module of this test's app (a fresh database). */
    public static LocalResService album() {
        return DalterexSDK.getModule(AlbumService.class).localResService;
    }

    /**
     * Lets the screens' background loads end, then closes the album database so the next test
     * gets its own, and forgets the file provider's folders of this test's app.
     */
    public static void tearDown() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        DalterexSDK.destroy();
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a file of some bytes, with the given modification time. */
    public static File write(String dir, String name, long time) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        }
        file.setLastModified(time);
        return file;
    }

    /** A video the player and the thumbnailer can open (5 s). */
    public static VBaseFile saveVideo(String name, long time, int makeType) throws IOException {
        String path = write(StorageMgr.USER_VIDEO_PATH, name, time).getAbsolutePath();
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 10));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        VBaseFile file = album().newFileSave(path);
        if (makeType != file.getMakeType()) {
            file.setMakeType(makeType);
            album().videoDao.save(file);
        }
        return file;
    }

    public static VBaseFile saveImage(String name, long time) throws IOException {
        File file = new File(StorageMgr.USER_IMG_PATH, name);
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return album().newFileSave(file.getAbsolutePath());
    }

    /** Runs the main looper (and lets pool threads finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 60);
    }

    /** The same, for up to the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
