package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 平台类的替身（stand-in for the host platform's class）：相等条件（调用方只用“=”）。
 * 带点的属性逐级穿过引用对象和分录行；引用对象按主键比较，值按字符串形式比较。
 */
public class QFilter {

    private final String property;
    private final Object value;

    /**
     * Ignores cp and always tests equality, unlike the platform QFilter, which applies the given
     * operator, such as > or in.
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject obj) {
        List<Object> current = List.of(obj);
        for (String name : property.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                Object v = item instanceof DynamicObject ? ((DynamicObject) item).get(name) : null;
                if (v instanceof DynamicObjectCollection) {
                    next.addAll((DynamicObjectCollection) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        String expected = String.valueOf(value);
        return current.stream().anyMatch(
                v -> expected.equals(String.valueOf(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v)));
    }
}
