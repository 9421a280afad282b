package gpu;

import java.util.Arrays;

import filters.ReleasableFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/** One of the photo editor's filters: a chain of GPUImage filters. */
public class GPUFilter extends GPUImageFilterGroup implements ReleasableFilter {
    public GPUFilter(GPUImageFilter... filters) {
        super(Arrays.asList(filters));
    }

    @Override
    public void release() {
        destroy();
    }
}
