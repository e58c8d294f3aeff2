/*
 * Exercises ConfigureHandler and CallbackTask, which tie executors, coroutines and androidx.work
 * to a Completer's CompletionFuture. Each test wires a handler to the shared completer and drives
 * it, by running queued runnables, an unconfined dispatcher or task.run(). It then checks whether
 * the future completed, failed or was cancelled, and how cancellation travels back to the work.
 * The queue lets a test decide when submitted work runs, and contextJob is the parent of every
 * coroutine that launch starts.
 */
package app.webview;

import static org.junit.Assert.*;

import androidx.work.SystemClock;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import contexts.ExecutionContext;
import coroutines.StartMode;
import dev.fluttercommunity.workmanager.BackgroundWorker;
import futures.*;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private final Completer completer = new Completer(new CompletionFuture());
    /**
     * Manual executor: submitted runnables wait here until a test runs them, so the future can be
     * checked before the action executes.
     */
    private final List<Runnable> queue = new ArrayList<>();
    /**
     * Parent job for coroutines from launch; it has no parent of its own, and a finished child
     * must leave it active.
     */
    private final Job contextJob = JobKt.Job((Job) null);

    /**
     * Unwraps the cause that get reports through CompletionException, so tests can assertSame
     * against the original throwable.
     */
    private Throwable failure(CompletionFuture future) {
        return assertThrows(CompletionException.class, future::get).getCause();
    }

    /**
     * The unconfined dispatcher runs the body on the calling thread, so with DEFAULT the future is
     * already complete when this returns; the returned Object is the launched Job.
     */
    private Object launch(StartMode start, work.WorkTask task) {
        ExecutionContext context = new ExecutionContext(Dispatchers.getUnconfined().plus(contextJob));
        return new ConfigureHandler(context, start, task, 1).attachCompleter(completer);
    }

    @Test
    public void actionRunsOnExecutorAndCompletesFuture() {
        // The description comes back unchanged and the action is only enqueued, so the future
        // stays pending until the queued runnable runs.
        assertEquals("description", new ConfigureHandler((Executor) queue::add, "description", (functions.Action) () -> "value", 0).attachCompleter(completer));
        assertFalse(completer.future.isDone());
        queue.get(0).run();
        assertEquals("value", completer.future.get());
    }

    @Test
    public void actionFailureCompletesFutureAndCancelledFutureSkipsAction() {
        IllegalStateException boom = new IllegalStateException();
        // Runnable::run executes the action inline, so the failure is already recorded when
        // attachCompleter returns.
        new ConfigureHandler((Executor) Runnable::run, "d", (functions.Action) () -> { throw boom; }, 0).attachCompleter(completer);
        assertSame(boom, failure(completer.future));

        Completer cancelled = new Completer(new CompletionFuture());
        AtomicBoolean ran = new AtomicBoolean();
        new ConfigureHandler((Executor) queue::add, "d", (functions.Action) () -> ran.getAndSet(true), 0).attachCompleter(cancelled);
        // Cancelling before the queued runnable runs must make it skip the action entirely.
        cancelled.future.cancel(false);
        queue.get(0).run();
        assertFalse(ran.get());
    }

    @Test
    public void workTaskRunsAsCoroutineAndCompletesFuture() {
        launch(StartMode.DEFAULT, () -> "value");
        assertEquals("value", completer.future.get());
        // The finished child coroutine must neither complete nor cancel the shared parent job.
        assertTrue(contextJob.isActive());
    }

    @Test
    public void workTaskFailureOrCancellationCompletesFuture() {
        IOException boom = new IOException();
        // UNDISPATCHED runs the body at once in the caller, so the thrown IOException reaches the
        // future synchronously and unwrapped.
        launch(StartMode.UNDISPATCHED, () -> { throw boom; });
        assertSame(boom, failure(completer.future));

        Completer cancelled = new Completer(new CompletionFuture());
        // A CancellationException from the body ends as a cancelled future rather than an
        // exceptional one, even without a parent job in the context.
        new ConfigureHandler(new ExecutionContext(Dispatchers.getUnconfined()), StartMode.DEFAULT,
                (work.WorkTask) () -> { throw new CancellationException(); }, 1).attachCompleter(cancelled);
        assertTrue(cancelled.future.isCancelled());
    }

    @Test
    public void cancellingFutureCancelsJob() {
        AtomicBoolean ran = new AtomicBoolean();
        // LAZY leaves the job unstarted, so cancellation comes before the body could run, and
        // starting the cancelled job afterwards must not execute it.
        Job job = (Job) launch(StartMode.LAZY, () -> ran.getAndSet(true));
        completer.future.cancel(false);
        assertTrue(job.isCancelled());
        job.start();
        assertFalse(ran.get());
    }

    @Test
    public void joinsBothResultsOnceWithInnerValue() {
        SettableResult outer = new SettableResult(), inner = new SettableResult();
        BackgroundWorker worker = new BackgroundWorker(inner, "context");
        AtomicBoolean done = new AtomicBoolean();
        // With neither result ready, run leaves the future pending.
        CallbackTask task = new CallbackTask(outer, worker, done, completer, 5);
        task.run();
        assertFalse(completer.future.isDone());
        // Outer fails yet the future still completes with inner's value, not with outer's
        // exception.
        outer.delegate.completeExceptionally(new IOException());
        inner.delegate.complete("inner");
        task.run();
        assertEquals("inner", completer.future.get());

        // Reusing the already-set done flag makes a new task complete nothing, so each flag allows
        // one completion.
        Completer second = new Completer(new CompletionFuture());
        new CallbackTask(outer, worker, done, second, 5).run();
        assertFalse(second.future.isDone());

        // A cancelled outer with a fresh flag still completes the future with the inner value.
        SettableResult cancelled = new SettableResult();
        cancelled.delegate.cancel(false);
        new CallbackTask(cancelled, worker, new AtomicBoolean(), second, 5).run();
        assertEquals("inner", second.future.get());
    }

    /**
     * Records every call in order; limited sets hasLimitedSchedulingSlots, so both kinds of
     * scheduler are covered.
     */
    static final class RecordingScheduler implements work.Scheduler {
        final List<String> calls = new ArrayList<>();
        final boolean limited;

        RecordingScheduler(boolean limited) { this.limited = limited; }

        @Override public void schedule(WorkSpec... specs) { for (WorkSpec s : specs) calls.add("schedule " + s.id); }
        @Override public void cancel(String id) { calls.add("cancel " + id); }
        @Override public boolean hasLimitedSchedulingSlots() { return limited; }
    }

    @Test
    public void schedulersCancelThenScheduleEligibleWork() {
        // The executor runs database work inline and the boolean asks for androidx.work's test
        // database, so the inserted spec can be read at once.
        WorkDatabase db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, new SystemClock(), true);
        db.workSpecDao().insertWorkSpec(new WorkSpec("spec", "app.Worker"));
        RecordingScheduler limited = new RecordingScheduler(true), greedy = new RecordingScheduler(false);
        // Both the limited and the unlimited scheduler must get a cancel for the id before the
        // spec is scheduled again.
        new CallbackTask(List.of(limited, greedy), new support.WorkId("spec"), new core.Configuration(20), db, 6).run();
        assertEquals(List.of("cancel spec", "schedule spec"), limited.calls);
        assertEquals(List.of("cancel spec", "schedule spec"), greedy.calls);
    }
}
