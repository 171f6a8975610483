// Stand-in for db4o's ObjectContainer: an open object store.
package com.db4o;

import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Query;

public interface ObjectContainer {

    void store(Object obj);

    void delete(Object obj);

    void commit();

    boolean close();

    Query query();

    <T> ObjectSet<T> query(Class<T> clazz);

    ExtObjectContainer ext();
}
