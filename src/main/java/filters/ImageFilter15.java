package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

/** Photo filter 15 of the editor (its name is entry 14 of the filter-name list). */
public class ImageFilter15 extends GPUFilter {
    public ImageFilter15(Context context) {
        super(new GPUImageToonFilter());
    }
}
