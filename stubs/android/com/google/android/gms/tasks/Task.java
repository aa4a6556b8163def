// Stand-in for com.google.android.gms.tasks.Task (Play services are not served here): a result
// that listeners are handed; the maker of a task decides when they are called.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
