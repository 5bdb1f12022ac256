// Stand-in for the Facebook SDK's result callback (not rebuilt): called members only.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();
}
