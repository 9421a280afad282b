// Stand-in for the xiaojinzi Component router (not served here): the outcome of a navigation: the request that was opened and the result code it returned.
package com.xiaojinzi.component.impl;

import android.content.Intent;

public class RouterResult {
    private final String url;
    private final int resultCode;
    private final Intent data;

    public RouterResult(String url, int resultCode, Intent data) {
        this.url = url;
        this.resultCode = resultCode;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
