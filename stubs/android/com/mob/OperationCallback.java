/* Stand-in for MobSDK's callback (see MobSDK). */
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public void onFailure(Throwable t) {
    }
}
