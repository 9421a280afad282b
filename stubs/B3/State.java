// Stand-in for a load-state library (LoadSir-like) that the code calls under minified names (B3.c_2, B3.b_2);
// it is not served. A State builds the view shown over the page while the page is in that state.
package B3;

import android.content.Context;
import android.view.View;

public abstract class State {
    protected abstract View onCreateView(Context context);
}
