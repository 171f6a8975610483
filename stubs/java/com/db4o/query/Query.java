// Stand-in for db4o's Query: constraints on the stored objects (by class, or on a field reached
// with descend), run with execute.
package com.db4o.query;

import com.db4o.ObjectSet;

public interface Query {

    /**
     * A class keeps the objects of that class; any other value keeps the objects whose field
     * reached by descend equals it.
     */
    void constrain(Object constraint);

    Query descend(String fieldName);

    <T> ObjectSet<T> execute();
}
