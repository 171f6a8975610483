// Stand-in for db4o's ExtObjectContainer: the extended view of an ObjectContainer.
package com.db4o.ext;

import com.db4o.ObjectContainer;

public interface ExtObjectContainer extends ObjectContainer {

    boolean isClosed();
}
