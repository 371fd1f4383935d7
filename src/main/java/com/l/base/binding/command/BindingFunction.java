package com.l.base.binding.command;

/**
 * 执行条件: BindingCommand条件满足的触发器
 */
public interface BindingFunction<T> {
    /**
     * 返回T：命令执行
     * 返回F：命令不执行
     */
    T call();
}
