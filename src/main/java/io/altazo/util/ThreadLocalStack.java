package io.altazo.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A stack of values kept separately for each thread.
 */
public class ThreadLocalStack<T> {
    private final ThreadLocal<Deque<T>> stacks = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * The top of this thread's stack, or null when it is empty.
     */
    public T get() {
        return stacks.get().peek();
    }

    /**
     * Replaces the top of this thread's stack, or pushes the value when the stack is empty.
     */
    public void setLast(T value) {
        final Deque<T> stack = stacks.get();
        stack.poll();
        stack.push(value);
    }

    public void push(T value) {
        stacks.get().push(value);
    }

    public void pop() {
        stacks.get().poll();
    }

    public void clear() {
        stacks.remove();
    }
}
