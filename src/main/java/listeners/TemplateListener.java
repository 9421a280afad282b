package listeners;

import android.view.View;

/** A tap on row position of one of the editor's lists (music, templates, effects). */
public interface TemplateListener {
    void onItemClick(View view, int position);
}
