package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** Photo filter 08 of the editor (its name is entry 7 of the filter-name list). */
public class ImageFilter08 extends GPUFilter {
    public ImageFilter08(Context context) {
        super(new GPUImageWhiteBalanceFilter(4000.0F, 0.0F));
    }
}
