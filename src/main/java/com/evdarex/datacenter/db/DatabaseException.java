package com.evdarex.datacenter.db;

/**
 * Thrown by doDB when no database is open, e.g. before login or after logout.
 */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
