// Stand-in for db4o's ObjectSet: the result of a query, a list that can also be walked with
// hasNext/next.
package com.db4o;

import java.util.ArrayList;

public class ObjectSet<T> extends ArrayList<T> {

    private int next;

    public boolean hasNext() {
        return next < size();
    }

    public T next() {
        return get(next++);
    }
}
