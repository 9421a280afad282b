package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/** Photo filter 18 of the editor (its name is entry 17 of the filter-name list). */
public class ImageFilter18 extends GPUFilter {
    public ImageFilter18(Context context) {
        super(new GPUImageSepiaToneFilter(0.6F), new GPUImageVignetteFilter());
    }
}
