package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/** Photo filter 03 of the editor (its name is entry 2 of the filter-name list). */
public class ImageFilter03 extends GPUFilter {
    public ImageFilter03(Context context) {
        super(new GPUImageGrayscaleFilter());
    }
}
