package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

/**
 * 平台类的替身（stand-in for the host platform's class）：查询读出的各行。
 */
public class DataSet implements Iterator<Row>, AutoCloseable {

    private final Iterator<Object[]> rows;

    public DataSet(List<Object[]> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return new Row(rows.next());
    }

    public Iterator<Row> iterator() {
        return this;
    }

    /**
     * Does nothing, unlike the platform DataSet, whose close releases the query's resources.
     */
    @Override
    public void close() {
    }
}
