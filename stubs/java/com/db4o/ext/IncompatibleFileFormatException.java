// Stand-in for db4o's IncompatibleFileFormatException: thrown when the file is not a database
// file of this store.
package com.db4o.ext;

public class IncompatibleFileFormatException extends RuntimeException {

    public IncompatibleFileFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
