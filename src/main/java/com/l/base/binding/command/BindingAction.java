package com.l.base.binding.command;

/**
 * 事件触发: 使用BindingCommand绑定视图的事件
 */
public interface BindingAction {
    /**
     * 执行方法
     */
    void call();
}
