package com.zenbevio.secure.async;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * A growable ring buffer queue (FIFO). head is the first element's slot, tail the next free
 * slot; elements.length is a power of two and empty slots are null.
 */
class CircularQueue {

    Object[] elements = new Object[16];
    int head;
    int tail;

    /** Adds o at the tail; null is refused. */
    boolean offer(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
        elements[tail] = o;
        // Masking wraps the index because the length is a power of two: with 16 slots, (15 + 1) &
        // 15 = 0.
        tail = (tail + 1) & (elements.length - 1);
        // Tail reaching head after an add means every slot is full. Growing at once keeps head ==
        // tail meaning empty only.
        if (tail == head) {
            grow();
        }
        return true;
    }

    /** Removes and returns the head, or null when empty. */
    Object poll() {
        Object o = elements[head];
        // A null slot marks the queue as empty, which is why offer refuses null.
        if (o != null) {
            elements[head] = null;
            head = (head + 1) & (elements.length - 1);
        }
        return o;
    }

    int size() {
        // Masking keeps the count right after tail wraps: head 14, tail 2, length 16 gives (2 -
        // 14) & 15 = 4.
        return (tail - head) & (elements.length - 1);
    }

    Iterator iterator() {
        return new CircularQueueIterator(this);
    }

    /** Doubles the array when full, laying the elements out from index 0. */
    private void grow() {
        int n = elements.length;
        // right counts the slots from head to the array's end. With n = 16 and head = 5, slots
        // 5..15 go to 0..10 and then 0..4 go to 11..15.
        int right = n - head;
        Object[] a = new Object[n * 2];
        System.arraycopy(elements, head, a, 0, right);
        System.arraycopy(elements, 0, a, right, head);
        elements = a;
        head = 0;
        // The old array was full, so its n elements now fill slots 0..n-1.
        tail = n;
    }

    /**
     * Removes slot i by closing the gap from the nearer end. Returns true when the elements after
     * i moved one slot towards the head (the tail side shifted left), false when the head side
     * moved instead.
     */
    static boolean removeAt(CircularQueue q, int i) {
        Object[] e = q.elements;
        int mask = e.length - 1;
        int h = q.head;
        int t = q.tail;
        int front = (i - h) & mask;
        int back = (t - i) & mask;
        // An i outside the occupied run means the queue changed under the caller.
        if (front >= ((t - h) & mask)) {
            throw new ConcurrentModificationException();
        }
        // Fewer elements are shifted by moving whichever side of i is shorter.
        if (front < back) {
            // shift the elements before i one slot towards the tail
            for (int k = i; k != h; k = (k - 1) & mask) {
                e[k] = e[(k - 1) & mask];
            }
            e[h] = null;
            q.head = (h + 1) & mask;
            return false;
        }
        // shift the elements after i one slot towards the head
        int last = (t - 1) & mask;
        for (int k = i; k != last; k = (k + 1) & mask) {
            e[k] = e[(k + 1) & mask];
        }
        e[last] = null;
        q.tail = last;
        return true;
    }
}
