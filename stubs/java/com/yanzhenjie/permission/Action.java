// Stand-in for AndPermission's Action (com.yanzhenjie.permission, not served).
package com.yanzhenjie.permission;

/** Receives the outcome of a permission request. */
public interface Action<T> {
    void onAction(T data);
}
