package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;

/** Photo filter 13 of the editor (its name is entry 12 of the filter-name list). */
public class ImageFilter13 extends GPUFilter {
    public ImageFilter13(Context context) {
        super(new GPUImageHazeFilter());
    }
}
