package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

/** Photo filter 10 of the editor (its name is entry 9 of the filter-name list). */
public class ImageFilter10 extends GPUFilter {
    public ImageFilter10(Context context) {
        super(new GPUImageSketchFilter());
    }
}
