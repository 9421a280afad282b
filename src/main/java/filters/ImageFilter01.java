package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Photo filter 01 of the editor (its name is entry 0 of the filter-name list). */
public class ImageFilter01 extends GPUFilter {
    public ImageFilter01(Context context) {
        super(new GPUImageFilter());
    }
}
