package com.dalterex.app.device.track;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import location.GnrmcLocation;

/** Track files and waits for the track tests. */
public final class TrackTestData {
    /** Metres in one degree of latitude near 30 degrees north (WGS-84). */
    public static final double METRES_PER_DEGREE = 110852.0;

    private TrackTestData() {
    }

    /** One track line as the app writes it. */
    public static String line(long time, double lat, double lng, float speedKmh, int altitude) {
        synchronized (GnrmcLocation.FORMAT) {
            return String.format(Locale.ENGLISH, "%s N:%f E:%f %.1f km/h A:0.0 H:%d - x:0.00 y:0.00 z:0.00",
                    GnrmcLocation.FORMAT.format(time), lat, lng, speedKmh, altitude);
        }
    }

    /** A trip of count fixes going north from lat 30 every stepMetres, one fix a minute, 36 km/h. */
    public static File writeTrip(File file, long start, int count, double stepMetres) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            for (int i = 0; i < count; i++) {
                writer.write(line(start + i * 60_000L, 30 + i * stepMetres / METRES_PER_DEGREE, 114.0, 36f, 10 + i) + "\n");
            }
        }
        return file;
    }

    /** Runs the main looper (advancing its clock) until done holds, for at most a minute. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The first view under root that shows text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
