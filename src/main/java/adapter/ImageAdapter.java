/*
 * Keeps its own copy of the path list and shows each entry in a fixed square ImageView built in
 * code. Entries that are not empty are loaded through ImageLoader. setData replaces the whole list
 * and redraws every row.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import helper.ImageLoader;

/**
 * A row of pictures given by URL or path (an empty entry shows an empty slot).
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * getData returns this list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    private final List<String> data = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72 dp converted to pixels, e.g. density 2.0 gives 144 px, with any fraction dropped.
        final int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        final ImageView iv = new ImageView(context);
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        iv.setBackgroundColor(0xFFE0E0E0);
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String url = data.get(position);
        // An empty entry loads nothing, so the slot shows just the grey background.
        if (!url.isEmpty()) {
            ImageLoader.load(context, url, (ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
