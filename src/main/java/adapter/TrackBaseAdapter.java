/*
 * Adds a header view type to a BaseQuickAdapter. A row whose item is a BaseTrackViewItem reporting
 * isHeader gets TYPE_HEADER. Such a row gets a holder inflated from the layout set by
 * setItemLayout and is bound by convertHeader instead of convert. All other rows go through the
 * base adapter, so setItemLayout must be called before the first header row is created.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import entity.BaseTrackViewItem;

/**
 * A list of track rows in which header rows (BaseTrackViewItem.isHeader) use the item layout
 * set by setItemLayout and are bound by convertHeader; the other rows use the adapter's layout
 * and are bound by convert.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class TrackBaseAdapter extends BaseQuickAdapter {
    // Returned by getDefItemViewType for header rows and checked in both onCreateDefViewHolder and
    // onBindViewHolder.
    private static final int TYPE_HEADER = 0x7f0001;
    private int headerLayout;

    public TrackBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setItemLayout(int headerLayout) {
        this.headerLayout = headerLayout;
    }

    public abstract void convertHeader(BaseViewHolder holder, BaseTrackViewItem item);

    @Override
    protected int getDefItemViewType(int position) {
        Object item = getData().get(position);
        if (item instanceof BaseTrackViewItem && ((BaseTrackViewItem) item).isHeader()) {
            return TYPE_HEADER;
        }
        return super.getDefItemViewType(position);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return (BaseViewHolder) createBaseViewHolder(parent, headerLayout);
        }
        return (BaseViewHolder) super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            // The adapter position counts the base adapter's header views, so their number is
            // subtracted to reach the data index. For example, with one header view, position 3 is
            // data item 2.
            convertHeader(holder, (BaseTrackViewItem) getItem(position - getHeaderLayoutCount()));
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
