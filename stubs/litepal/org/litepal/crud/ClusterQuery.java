// Stands in for LitePal 1.x's org.litepal.crud.ClusterQuery (no registry serves LitePal): a query
// on one model's table, built by chained calls and run by find(); condition values are parameters.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private String[] columns;
    private String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        this.columns = columns == null || columns.length == 0 ? null : columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> find(Class<T> modelClass) {
        DataSupport.Table t = DataSupport.Table.of(modelClass);
        // SQLite's "LIMIT offset,count"; a count of -1 means no limit.
        String limitClause = offset >= 0 ? offset + "," + limit : limit >= 0 ? String.valueOf(limit) : null;
        List<T> result = new ArrayList<>();
        Cursor c = t.db.query(t.name, columns, DataSupport.clause(conditions), DataSupport.args(conditions),
                null, null, orderBy, limitClause);
        try {
            while (c.moveToNext()) result.add((T) t.read(c));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return result;
    }
}
