/*
 * Walks a CircularQueue's backing array from a snapshot of its head and tail, checking on each
 * step that the queue's live tail still matches that snapshot. next and remove share lastReturned,
 * so remove is allowed only once after each successful next.
 */
package com.zenbevio.secure.async;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a CircularQueue that fails on concurrent modification.
 */
class CircularQueueIterator implements Iterator {

    /**
     * the queue that owns this iterator
     */
    final CircularQueue queue;

    /** the current head. */
    private int head;

    /** the current tail. */
    private int tail;

    /** position of last returned element for remove(), or -1. */
    private int lastReturned;

    CircularQueueIterator(CircularQueue queue) {
        this.queue = queue;
        head = queue.head;
        tail = queue.tail;
        lastReturned = -1;
    }

    public boolean hasNext() {
        return head != tail;
    }

    public Object next() {
        if (head == tail) {
            throw new NoSuchElementException();
        } else {
            Object o = queue.elements[head];
            // A changed tail and an empty slot are both treated as a modification made outside
            // this iterator.
            if (queue.tail != tail || o == null) {
                throw new ConcurrentModificationException();
            } else {
                lastReturned = head;
                // The index advances through a mask, so it wraps correctly only when the array
                // length is a power of two: with length 8, head 7 becomes (7+1)&7 = 0.
                head = (head + 1) & (queue.elements.length - 1);
                return o;
            }
        }
    }

    public void remove() {
        if (lastReturned < 0) {
            throw new IllegalStateException();
        } else {
            // When removeAt reports true, head steps back one slot and tail is re-read, which
            // keeps the snapshot aligned with the shrunken queue.
            if (CircularQueue.removeAt(queue, lastReturned)) {
                head = (head - 1) & (queue.elements.length - 1);
                tail = queue.tail;
            }
            lastReturned = -1;
        }
    }

}
