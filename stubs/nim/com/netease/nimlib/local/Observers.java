// Stand-in for the chat cloud SDK's internals: the observers registered for one kind of event.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Observers<T> {
    private final CopyOnWriteArrayList<Observer<T>> list = new CopyOnWriteArrayList<>();

    public void register(Observer<T> observer, boolean register) {
        if (register) {
            list.addIfAbsent(observer);
        } else {
            list.remove(observer);
        }
    }

    public void notify(T event) {
        for (Observer<T> o : list) {
            o.onEvent(event);
        }
    }
}
