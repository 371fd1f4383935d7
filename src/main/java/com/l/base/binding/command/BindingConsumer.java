package com.l.base.binding.command;

/**
 * 事件触发: 使用BindingCommand绑定带泛型参数的视图事件，需要使用本类
 */
public interface BindingConsumer<T> {
    /**
     * 命令执行方法
     * @param t 执行所携带的参数
     */
    void call(T t);
}
