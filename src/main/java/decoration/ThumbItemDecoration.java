package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves edgeOffset before the first and after the last of `count` thumbnails, so each can reach the centre. */
public class ThumbItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeOffset;
    private final int count;

    public ThumbItemDecoration(int edgeOffset, int count) {
        this.edgeOffset = edgeOffset;
        this.count = count;
    }

    public void setEdgeOffset(int edgeOffset) {
        this.edgeOffset = edgeOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int total = state.getItemCount() > 0 ? state.getItemCount() : count;
        outRect.left = position == 0 ? edgeOffset : 0;
        outRect.right = position == total - 1 ? edgeOffset : 0;
    }
}
