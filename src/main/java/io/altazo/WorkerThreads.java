/*
 * Each ioExecutor.get() builds a new fixed pool sized at twice the processor count, for example 16
 * threads on 8 cores.
 */
package io.altazo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class WorkerThreads {
    public static final Supplier<Executor> ioExecutor = WorkerThreads::ioWorkers;

    private static Executor ioWorkers() {
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    }
}
