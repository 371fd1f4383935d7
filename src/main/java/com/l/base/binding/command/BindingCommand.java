/*
 * Wraps a view event handler for binding: either a no-argument action or a consumer of a typed
 * value, optionally gated by a boolean condition checked on every call. Each constructor stores
 * one kind of handler and possibly a condition. Only the execute overload that matches the stored
 * handler runs it; the other overload does nothing.
 */
package com.l.base.binding.command;

/**
 * 事件绑定: 绑定视图的事件
 */
public class BindingCommand<T> {

    private BindingAction execute;
    private BindingFunction<Boolean> canExecute;
    private BindingConsumer<T> consumer;

    /**
     * 不需要参数的命令
     *
     * @param execute 需要执行的命令
     */
    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public BindingCommand(BindingConsumer<T> consumer) {
        this.consumer = consumer;
    }

    /**
     * 不需要参数的命令
     *
     * @param execute    需要执行的命令
     * @param canExecute 命令执行的条件
     */
    public BindingCommand(BindingAction execute, BindingFunction<Boolean> canExecute) {
        this.execute = execute;
        this.canExecute = canExecute;
    }

    public BindingCommand(BindingConsumer<T> consumer, BindingFunction<Boolean> canExecute) {
        this.consumer = consumer;
        this.canExecute = canExecute;
    }

    /**
     * 执行不带泛型参数的命令
     */
    public void execute() {
        if (execute != null && canExecute()) {
            execute.call();
        }
    }

    /**
     * 执行带泛型参数的命令
     * @param data 命令携带的参数
     */
    public void execute(T data) {
        if (consumer != null && canExecute()) {
            consumer.call(data);
        }
    }

    /**
     * 命令执行的条件
     * @return T:执行， F:不执行
     */
    private boolean canExecute() {
        // With no condition given, the command is always allowed to run.
        if (canExecute == null) return true;
        else return canExecute.call();
    }

}
