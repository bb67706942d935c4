// Stand-in for LitePal's org.litepal.crud.ClusterQuery (not the vendor's code): collects where/order/limit and runs the query on SQLite through DataSupport.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private String[] mConditions;
    private String mOrderBy;
    private String mLimit;

    ClusterQuery() {
    }

    /**
     * conditions[0] is the SQL selection with ? placeholders, the rest are its arguments.
     */
    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    /**
     * An SQL ORDER BY clause without the keywords, e.g. "id desc".
     */
    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, mLimit);
    }
}
