// Stand-in for db4o's Db4oIOException: thrown when reading or writing the database file failed.
package com.db4o.ext;

public class Db4oIOException extends RuntimeException {

    public Db4oIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
