/*
 * Adapter base for rows of StatisticsSegment: the library's convert hook hands each row to the
 * subclass's bindStatistics, and setData replaces the whole list.
 */
package listadapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import statistics.StatisticsSegment;

/** A list of a track's statistics segments, one row layout, bound by bindStatistics. */
public abstract class TrackViewHolder extends BaseQuickAdapter<StatisticsSegment, BaseViewHolder> {
    public TrackViewHolder(int layoutResId) {
        super(layoutResId);
    }

    public abstract void bindStatistics(BaseViewHolder holder, StatisticsSegment item);

    public void setData(List<StatisticsSegment> segments) {
        // A null list becomes an empty one, so the adapter is cleared rather than given null.
        setList(segments == null ? new ArrayList<>() : segments);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StatisticsSegment item) {
        bindStatistics(holder, item);
    }
}
