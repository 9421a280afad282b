package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/** Photo filter 11 of the editor (its name is entry 10 of the filter-name list). */
public class ImageFilter11 extends GPUFilter {
    public ImageFilter11(Context context) {
        super(new GPUImageVignetteFilter());
    }
}
