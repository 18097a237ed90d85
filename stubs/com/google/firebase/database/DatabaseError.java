// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseError). The
// in-memory database never fails or refuses a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
