package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;

/** Photo filter 14 of the editor (its name is entry 13 of the filter-name list). */
public class ImageFilter14 extends GPUFilter {
    public ImageFilter14(Context context) {
        super(new GPUImageEmbossFilter());
    }
}
