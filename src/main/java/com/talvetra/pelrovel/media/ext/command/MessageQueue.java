/*
 * First-in, first-out list: enqueue adds at the head and dequeue takes from the tail, returning
 * null when empty; callers lock around it themselves.
 */
package com.talvetra.pelrovel.media.ext.command;

import java.util.LinkedList;

public class MessageQueue<T> {
    private LinkedList<T> items = new LinkedList<T>();

    public void enqueue(T item) {
        items.addFirst(item);
    }

    public T dequeue() {
        if (isEmpty())
            return null;
        return items.removeLast();
    }


    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
