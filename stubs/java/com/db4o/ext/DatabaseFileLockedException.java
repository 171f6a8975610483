// Stand-in for db4o's DatabaseFileLockedException (a database file held open by another
// container). The stand-in store takes no lock on its file, so it never throws this.
package com.db4o.ext;

public class DatabaseFileLockedException extends RuntimeException {
}
