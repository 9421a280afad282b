// Stand-in for the xiaojinzi Component router (not served here): a named page interceptor; it lets the navigation go on (proceed) or stops it (cancel).
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.os.Bundle;

public interface RouterInterceptor {
    void intercept(Chain chain);

    interface Chain {
        Activity activity();

        String url();

        Bundle bundle();

        void proceed();

        void cancel();
    }
}
