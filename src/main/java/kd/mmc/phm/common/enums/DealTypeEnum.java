/*
 * Names deliverable handling modes by the code string stored in dealtype fields.
 */
package kd.mmc.phm.common.enums;

/**
 * 交付物处理方式
 */
public enum DealTypeEnum {

    // 定时
    CYCLE("cycle");

    private final String name;

    DealTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
