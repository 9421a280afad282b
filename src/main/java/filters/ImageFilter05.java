package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/** Photo filter 05 of the editor (its name is entry 4 of the filter-name list). */
public class ImageFilter05 extends GPUFilter {
    public ImageFilter05(Context context) {
        super(new GPUImageBrightnessFilter(0.15F));
    }
}
