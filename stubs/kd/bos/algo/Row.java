package kd.bos.algo;

/**
 * 平台类的替身（stand-in for the host platform's class）：查询结果的一行，列序号从 0 起；SQL 的 NULL 读为 null。
 */
public class Row {

    private final Object[] values;

    public Row(Object[] values) {
        this.values = values;
    }

    public Integer getInteger(int index) {
        return values[index] == null ? null : ((Number) values[index]).intValue();
    }

    public Long getLong(int index) {
        return values[index] == null ? null : ((Number) values[index]).longValue();
    }
}
