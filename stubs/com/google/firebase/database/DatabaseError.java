// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database). The
// in-process database never fails a read, so no instance is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
