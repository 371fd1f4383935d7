// Stand-in for AndPermission's Action (com.yanzhenjie.permission): the callback of a permission request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
