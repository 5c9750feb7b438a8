// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database).
// onCancelled is never called by the in-process database.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
