package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 平台类的替身（stand-in for the host platform's class）：操作插件基类，各事件默认什么也不做。
 */
public abstract class AbstractOperationServicePlugIn {

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }
}
