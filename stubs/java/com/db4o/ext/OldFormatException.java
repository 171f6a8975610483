// Stand-in for db4o's OldFormatException: thrown when the file holds objects of class versions
// that no longer match the classes.
package com.db4o.ext;

public class OldFormatException extends RuntimeException {

    public OldFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
