// Stand-in for db4o's DatabaseReadOnlyException: thrown when the database file cannot be written.
package com.db4o.ext;

public class DatabaseReadOnlyException extends RuntimeException {

    public DatabaseReadOnlyException(String message, Throwable cause) {
        super(message, cause);
    }
}
