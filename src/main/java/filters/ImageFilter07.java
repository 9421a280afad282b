package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** Photo filter 07 of the editor (its name is entry 6 of the filter-name list). */
public class ImageFilter07 extends GPUFilter {
    public ImageFilter07(Context context) {
        super(new GPUImageWhiteBalanceFilter(6500.0F, 0.0F));
    }
}
