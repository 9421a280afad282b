package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/** Photo filter 12 of the editor (its name is entry 11 of the filter-name list). */
public class ImageFilter12 extends GPUFilter {
    public ImageFilter12(Context context) {
        super(new GPUImageSharpenFilter(1.0F));
    }
}
