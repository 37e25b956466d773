package net.melsatia;

/**
 * onStart receives the task, so a caller can keep hold of it.
 */
public interface RequestCallback {


    void onStart(RequestTask task);

    void onSuccess(Object result);

    void onCancel();
}
