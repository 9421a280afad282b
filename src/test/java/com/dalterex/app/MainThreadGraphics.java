package com.dalterex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.nio.ByteBuffer;

/**
 * The first step of a NATIVE graphics test and of the start: graphics used once on the main thread. The native
 * graphics look up their Java classes (java.nio's buffers) on first use; on an interrupted worker thread (a cancelled
 * task) the lookup fails and the JVM aborts ("JniConstants: Class not found java/nio/FloatBuffer").
 */
public final class MainThreadGraphics {
    private MainThreadGraphics() {
    }

    public static void use() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
