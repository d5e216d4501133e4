// Stand-in for Google Play services' Task implementation: once the task completes, each success or
// failure listener runs on its executor, also when it is added after that.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskImpl extends Task {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public TaskImpl addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return whenComplete(executor, () -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    @Override
    public TaskImpl addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenComplete(executor, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public void setResult(Object result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private synchronized TaskImpl whenComplete(Executor executor, Runnable action) {
        Runnable dispatch = () -> executor.execute(action);
        if (complete) {
            dispatch.run();
        } else {
            waiting.add(dispatch);
        }
        return this;
    }

    /**
     * A second completion replaces the first here. Play services tasks throw when they are
     * completed twice.
     */
    private synchronized void complete(Object result, Exception exception) {
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable dispatch : waiting) {
            dispatch.run();
        }
        waiting.clear();
    }
}
