package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;

/** Photo filter 16 of the editor (its name is entry 15 of the filter-name list). */
public class ImageFilter16 extends GPUFilter {
    public ImageFilter16(Context context) {
        super(new GPUImagePosterizeFilter());
    }
}
