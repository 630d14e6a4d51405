// Stand-in for gms's TaskCompletionSource: completes a task with a result.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private boolean complete;
    private T result;

    public void setResult(T result) {
        this.result = result;
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }
}
