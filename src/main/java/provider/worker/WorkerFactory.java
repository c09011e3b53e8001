/*
 * Builds a new Worker on each get() call from four providers. get() takes one value from each
 * provider and passes them to newInstance in executor, source, queue, config order. create is a
 * static shortcut for the constructor, which only stores the providers.
 */
package provider.worker;

import a6.b_2;

import java.util.concurrent.Executor;

public final class WorkerFactory implements b_2<Worker> {
    public final mr.a_2<Executor> executorProvider;
    public final mr.a_2<g6.d_2> sourceProvider;
    public final mr.a_2<TaskQueue2> queueProvider;
    public final mr.a_2<h6.a_2> configProvider;

    public WorkerFactory(mr.a_2<Executor> executorProvider, mr.a_2<g6.d_2> sourceProvider, mr.a_2<TaskQueue2> queueProvider, mr.a_2<h6.a_2> configProvider) {
        this.executorProvider = executorProvider;
        this.sourceProvider = sourceProvider;
        this.queueProvider = queueProvider;
        this.configProvider = configProvider;
    }

    public static WorkerFactory create(mr.a_2<Executor> executorProvider, mr.a_2<g6.d_2> sourceProvider, mr.a_2<TaskQueue2> queueProvider, mr.a_2<h6.a_2> configProvider) {
        return new WorkerFactory(executorProvider, sourceProvider, queueProvider, configProvider);
    }

    public static Worker newInstance(Executor executor, g6.d_2 source, TaskQueue2 queue, h6.a_2 config) {
        return new Worker(executor, source, queue, config);
    }

    @Override
    public Worker get() {
        // The providers are read on every call and never kept, so each Worker gets the values they
        // give at that moment.
        return newInstance(executorProvider.get(), sourceProvider.get(), queueProvider.get(), configProvider.get());
    }
}
