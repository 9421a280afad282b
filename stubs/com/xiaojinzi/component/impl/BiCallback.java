// Stand-in for the xiaojinzi Component router (not served here): the result callback of a navigation for result.
package com.xiaojinzi.component.impl;

public interface BiCallback<T> {
    void onSuccess(RouterResult result, T t);

    void onError(Throwable error);

    void onCancel(RouterResult result);

    abstract class BiCallbackAdapter<T> implements BiCallback<T> {
        @Override
        public void onSuccess(RouterResult result, T t) {
        }

        @Override
        public void onError(Throwable error) {
        }

        @Override
        public void onCancel(RouterResult result) {
        }
    }
}
