/* Stand-in for Play services' Task (see FirebaseRemoteConfig): an already completed task;
 * a() = isSuccessful(), and a listener added runs at once. */
package com.google.android.gms.tasks;

public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean a() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
