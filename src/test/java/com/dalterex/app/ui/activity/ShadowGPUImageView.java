package com.dalterex.app.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Host stand-in for GPUImageView's GL rendering (the test host has no OpenGL ES): it keeps the image and the
 * filter the screen sets, and capture() returns the image as set, without drawing the filter.
 */
@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    private GPUImageFilter filter;
    private Bitmap image;
    private GPUImage gpuImage;

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected GPUImageFilter getFilter() {
        return filter;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected GPUImage getGPUImage() {
        if (gpuImage == null) {
            gpuImage = new GPUImage(null);
        }
        return gpuImage;
    }

    @Implementation
    protected Bitmap capture() {
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The GPUImage of the view: no GL context to create or free. */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void deleteImage() {
        }
    }
}
