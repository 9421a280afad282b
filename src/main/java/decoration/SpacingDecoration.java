package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spacing of a horizontal list: start before the first item, end after the last, space between items. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int start;
    private final int end;
    private final int space;

    public SpacingDecoration(int start, int end, int space) {
        this.start = start;
        this.end = end;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 ? start : space;
        outRect.right = position == count - 1 ? end : 0;
    }
}
