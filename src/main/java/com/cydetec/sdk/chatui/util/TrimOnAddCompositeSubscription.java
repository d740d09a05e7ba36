package com.cydetec.sdk.chatui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * Holds subscriptions to end them together. Ended ones are dropped whenever one is added, so the list doesn't
 * grow with finished requests; after unsubscribe it holds none and can be used again.
 */
public class TrimOnAddCompositeSubscription {
    private final List<Subscription> mSubscriptions = new ArrayList<>();

    public synchronized void add(Subscription subscription) {
        Iterator<Subscription> iterator = mSubscriptions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isUnsubscribed()) {
                iterator.remove();
            }
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            mSubscriptions.add(subscription);
        }
    }

    public synchronized boolean hasSubscriptions() {
        return !mSubscriptions.isEmpty();
    }

    public synchronized void unsubscribe() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }
}
