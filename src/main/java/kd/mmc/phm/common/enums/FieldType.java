/*
 * Lists the numeric field data types by the lowercase type names stored in fieldtype values.
 */
package kd.mmc.phm.common.enums;

/**
 * 字段数据类型
 */
public enum FieldType {

    // 整数
    BIGINT("bigint"),
    // 浮点数
    DECIMAL("decimal");

    private final String value;

    FieldType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
