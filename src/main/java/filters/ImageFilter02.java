package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/** Photo filter 02 of the editor (its name is entry 1 of the filter-name list). */
public class ImageFilter02 extends GPUFilter {
    public ImageFilter02(Context context) {
        super(new GPUImageSepiaToneFilter());
    }
}
