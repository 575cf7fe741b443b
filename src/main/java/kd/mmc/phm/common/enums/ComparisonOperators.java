/*
 * Holds comparison operators as the symbol text used inside control configuration formulas.
 */
package kd.mmc.phm.common.enums;

/**
 * 控制配置中的比较运算符
 */
public enum ComparisonOperators {

    // 大于
    GT(">");

    private final String value;

    ComparisonOperators(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
