/*
 * Gives the code stored as the running state of completed process instances and nodes.
 */
package kd.mmc.phm.common.enums;

/**
 * 流程实例、流程节点的运行状态
 */
public enum RunningState {

    // 已完成
    COMPLETED("2");

    private final String value;

    RunningState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
