package listener;

import android.view.View;

/** A tap on row position of a list. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
