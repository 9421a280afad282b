package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/** Photo filter 09 of the editor (its name is entry 8 of the filter-name list). */
public class ImageFilter09 extends GPUFilter {
    public ImageFilter09(Context context) {
        super(new GPUImageSaturationFilter(0.5F), new GPUImageBrightnessFilter(0.08F));
    }
}
