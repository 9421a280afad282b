package filters;

import android.content.Context;

import gpu.GPUFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** Photo filter 17 of the editor (its name is entry 16 of the filter-name list). */
public class ImageFilter17 extends GPUFilter {
    public ImageFilter17(Context context) {
        super(new GPUImageExposureFilter(-0.5F), new GPUImageWhiteBalanceFilter(4500.0F, 0.0F));
    }
}
