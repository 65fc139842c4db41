// Stand-in for Firebase Realtime Database, written from the app's callers. The in-memory store
// never fails a read, so no error is ever raised.
package com.google.firebase.database;

public class DatabaseError {
}
