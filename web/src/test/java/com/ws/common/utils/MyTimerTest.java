/*
 * Runs tasks through myTimer's one-shot, timed-out and fixed-rate scheduling and measures the runs
 * with latches and counters. CountingTask counts down a latch on each run and throws ThreadDeath
 * from the run that brings the latch to zero.
 */
package com.ws.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.TestDb;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MyTimerTest {

	@BeforeAll
	static void loadConfiguration() {
		// Loads the configuration once before any test creates a myTimer.
		TestDb.load();
	}

	/** Counts its runs; from the given run on it ends its thread, as a task that finishes its work. */
	static class CountingTask extends TimerTask {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch done;

		CountingTask(int count) {
			this.done = new CountDownLatch(count);
		}

		@Override
		@SuppressWarnings("removal")
		public void run() {
			runs.incrementAndGet();
			done.countDown();
			if (done.getCount() == 0) {
				throw new ThreadDeath();
			}
		}
	}

	@Test
	void scheduleRunsTheTaskOnceAfterItsDelay() throws Exception {
		CountingTask task = new CountingTask(1);
		long start = System.nanoTime();

		new myTimer().schedule(task, 300, 0);

		assertTrue(task.done.await(5, TimeUnit.SECONDS));
		// The latch must not open before the 300 ms delay has passed.
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(300));
		// Gives a second run time to appear; the count must still be 1.
		Thread.sleep(300);
		assertEquals(1, task.runs.get());
	}

	@Test
	void timeOutStopsATaskThatOverruns() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		AtomicInteger finished = new AtomicInteger();
		TimerTask overrunning = new TimerTask() {
			@Override
			public void run() {
				started.countDown();
				long end = System.currentTimeMillis() + 3000;
				// Spins instead of sleeping, so an interrupt alone cannot end the loop; only a
				// timer that really stops the thread keeps finished at 0.
				while (System.currentTimeMillis() < end) {
					Thread.onSpinWait();
				}
				finished.incrementAndGet();
			}
		};

		new myTimer().schedule("overrun", overrunning, 0, 200);

		assertTrue(started.await(5, TimeUnit.SECONDS));
		// 3500 ms is longer than the 3000 ms spin, so a run left alone would have finished and
		// raised the count by then.
		Thread.sleep(3500);
		assertEquals(0, finished.get());
	}

	@Test
	void scheduleAtFixedRateRunsTheTaskRepeatedly() throws Exception {
		CountingTask named = new CountingTask(3);
		CountingTask unnamed = new CountingTask(3);

		// Both the named and the unnamed overload must reach three runs each within five seconds
		// at a 50 ms period.
		new myTimer().scheduleAtFixedRate("rate", named, 0, 50);
		new myTimer().scheduleAtFixedRate(unnamed, 0, 50);

		assertTrue(named.done.await(5, TimeUnit.SECONDS));
		assertTrue(unnamed.done.await(5, TimeUnit.SECONDS));
	}
}
