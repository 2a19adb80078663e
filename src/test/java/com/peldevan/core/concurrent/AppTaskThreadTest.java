/*
 * Checks the task layer: one AppTaskThread that drains a priority queue, the AppTaskPoolService
 * that fires AppScheduledTask calls on its pool threads, and the comparator and due-time rules
 * behind both. The first test holds the worker with a gate task so later tasks pile up, and the
 * recorded order then shows how the queue sorts them. Sync calls then show that the caller blocks
 * until its task has run. The pool tests count calls with latches and unschedule each task before
 * shutdown.
 */
package com.peldevan.core.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.concurrent.impl.AppRunnableComparator;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AppTaskThreadTest {

  /**
   * Wraps a lambda as an AAppRunnable with an explicit name and priority; runInto carries the
   * body.
   */
  private static AAppRunnable task(String name, PriorityLevel level, Runnable body) {
    return new AAppRunnable(name, level) {
      @Override
      protected void runInto() {
        body.run();
      }
    };
  }

  @Test
  void taskThreadRunsHigherPriorityFirstAndSyncCallsReturn() throws Exception {
    AppTaskThread thread = new AppTaskThread("test-thread");
    thread.start();
    while (!thread.hasStarted()) Thread.sleep(1);

    CountDownLatch gate = new CountDownLatch(1);
    List<String> order = new CopyOnWriteArrayList<>();
    thread.runLater(task("gate", PriorityLevel.High, () -> {
      try {
        // Blocks until countDown below; an interrupt only ends the wait early.
        gate.await();
      } catch (InterruptedException e) {
      }
    }));
    // the gate runs first (High, queued first) and holds the thread while the others queue
    thread.runLater(task("low", PriorityLevel.Low, () -> order.add("low")));
    thread.runLater(task("normal", PriorityLevel.Normal, () -> order.add("normal")));
    thread.runLater(task("high", PriorityLevel.High, () -> order.add("high")));
    // lambdas of equal priority run in the order they were queued
    for (String name : List.of("n1", "n2", "n3", "n4")) {
      // The 2 ms pause gives each lambda a later creation time, and the comparator orders equal
      // priorities by that time, so n1..n4 keep their order.
      Thread.sleep(2);
      // A plain Runnable is expected to get Normal priority: the final list puts n1..n4 after
      // "normal" and before "low".
      thread.runLater(() -> order.add(name));
    }
    // Releasing the gate lets the worker drain the queue in comparator order: high, normal,
    // n1..n4, low.
    gate.countDown();

    // Fails after 5 s instead of hanging if a sync call never returns.
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
      // runSync is queued after the three (Normal, later than "normal"), so they have all run
      thread.runSync(task("sync", PriorityLevel.Low, () -> order.add("sync")));
      // runFutureSync hands the callable's value back to the calling thread.
      assertEquals(7, thread.runFutureSync(() -> 7));
      // a sync task that throws still releases its waiter
      SyncRunnable failing = new SyncRunnable(() -> {
        throw new IllegalStateException("expected task failure");
      });
      // The failing task runs on its own thread, where run is expected to rethrow; waitEnd here
      // must still return, or the 5 s timeout fails the test.
      new Thread(() -> assertThrows(IllegalStateException.class, failing::run)).start();
      failing.waitEnd();
    });
    // "sync" is Low yet last only because every other task had already run when it was queued.
    assertEquals(List.of("high", "normal", "n1", "n2", "n3", "n4", "low", "sync"), order);
    assertTrue(thread.shutdown(2000));
  }

  @Test
  void poolRunsScheduledTaskOnSlotThreadsEveryPeriod() throws Exception {
    AppTaskPoolService pool = new AppTaskPoolService();
    pool.start();
    List<Long> calls = new CopyOnWriteArrayList<>();
    List<String> threads = new CopyOnWriteArrayList<>();
    CountDownLatch three = new CountDownLatch(3);
    AppScheduledTask scheduled = new AppScheduledTask(100) {
      @Override
      public void call() {
        calls.add(System.nanoTime());
        threads.add(Thread.currentThread().getName());
        three.countDown();
      }
    };
    pool.schedule(scheduled);
    assertTrue(three.await(5, TimeUnit.SECONDS));
    pool.unschedule(scheduled);

    // Each gap between consecutive calls must be at least the 100 ms period and under 1 s, e.g.
    // calls at t, t+101, t+203 give gaps 101 and 102.
    for (int i = 1; i < 3; i++) {
      long gapMillis = TimeUnit.NANOSECONDS.toMillis(calls.get(i) - calls.get(i - 1));
      assertTrue(gapMillis >= 100 && gapMillis < 1000, "gap " + gapMillis);
    }
    // All calls ran on pool threads named with TP_BASE_NAME, never on the test thread.
    assertTrue(threads.stream().allMatch(n -> n.startsWith(AppTaskPoolService.TP_BASE_NAME)), threads.toString());
    assertTrue(pool.shutdown(2000));
  }

  @Test
  void scheduledTaskRunsAgainAfterACallThrows() throws Exception {
    AppTaskPoolService pool = new AppTaskPoolService();
    pool.start();
    CountDownLatch two = new CountDownLatch(2);
    // Each call counts down and then throws, so reaching zero proves a second call came after the
    // first one failed.
    AppScheduledTask failing = new AppScheduledTask(50) {
      @Override
      public void call() {
        two.countDown();
        throw new IllegalStateException("expected task failure");
      }
    };
    pool.schedule(failing);
    assertTrue(two.await(5, TimeUnit.SECONDS));
    pool.unschedule(failing);
    assertTrue(pool.shutdown(2000));
  }

  /**
   * Builds a bare IAppRunnable with a fixed priority and a creation time in epoch millis, so the
   * comparator sees only these two inputs.
   */
  private static IAppRunnable at(PriorityLevel level, long millis) {
    return new IAppRunnable() {
      public void run() {}

      public PriorityLevel priority() {
        return level;
      }

      public Instant creationTime() {
        return Instant.ofEpochMilli(millis);
      }
    };
  }

  @Test
  void orderingAndSchedulingRules() {
    AppRunnableComparator cmp = new AppRunnableComparator();
    // Priority beats age: High created at 2 ms sorts before Low created at 1 ms, and a negative
    // result means the first runs first.
    assertTrue(cmp.compare(at(PriorityLevel.High, 2), at(PriorityLevel.Low, 1)) < 0);
    // With equal priority, the earlier creation time sorts first.
    assertTrue(cmp.compare(at(PriorityLevel.Normal, 1), at(PriorityLevel.Normal, 2)) < 0);
    // SyncRunnable reports the priority of the runnable it wraps.
    assertEquals(PriorityLevel.High, new SyncRunnable(at(PriorityLevel.High, 1)).priority());

    AppScheduledTask task = new AppScheduledTask(1, TimeUnit.SECONDS) {
      @Override
      public void call() {}
    };
    // A 1 s period is 1000 ms, and the task is callable only strictly after last call + 1000: at
    // due it is false, at due + 1 true, and disable makes it false again.
    long due = task.getLastCallTime() + 1000;
    assertFalse(task.isCallableNow(due));
    assertTrue(task.isCallableNow(due + 1));
    task.disable();
    assertFalse(task.isCallableNow(due + 1));
  }
}
