package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/** Photo filter 04 of the editor (its name is entry 3 of the filter-name list). */
public class ImageFilter04 extends GPUFilter {
    public ImageFilter04(Context context) {
        super(new GPUImageContrastFilter(1.5F));
    }
}
