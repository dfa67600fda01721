/*
 * Returns the given CompositeSubscription while it is still live, otherwise a new one. An
 * unsubscribed composite would immediately unsubscribe anything added to it.
 */
package com.calletro.gupoapp.net.retrofit;

import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        return subscription;
    }
}
