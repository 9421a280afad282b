package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/** Photo filter 06 of the editor (its name is entry 5 of the filter-name list). */
public class ImageFilter06 extends GPUFilter {
    public ImageFilter06(Context context) {
        super(new GPUImageSaturationFilter(1.6F));
    }
}
