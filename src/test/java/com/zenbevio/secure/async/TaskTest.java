/*
 * Tests a background Task and the CircularQueue under Robolectric. Probe records which threads ran
 * the work and the callbacks, and counts onPostExecute and onCancelled calls. Its doInBackground
 * blocks on a gate latch, so a test can hold the task mid-run before releasing it. waitFor then
 * drives the main looper until one of the callbacks has fired. The tests cover result delivery on
 * the main thread, refusal of a second execute, cancellation routing, and queue iteration order,
 * removal and change detection.
 */
package com.zenbevio.secure.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	/** Records where and how the task ran; doInBackground waits for the gate. */
	static class Probe extends Task {
		/**
		 * Released by the test; if it never is, await gives up after 5 seconds and the sum is
		 * returned anyway.
		 */
		final CountDownLatch gate = new CountDownLatch(1);
		/**
		 * Counted down on entry, so a test can cancel knowing the work is already running.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		/**
		 * Volatile because the background thread writes it and the test thread reads it.
		 */
		volatile Thread backgroundThread;
		Thread postThread;
		Object result;
		int postCount;
		int cancelCount;

		@Override
		protected Object doInBackground(Object... params) {
			backgroundThread = Thread.currentThread();
			started.countDown();
			try {
				gate.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return "interrupted";
			}
			return "sum=" + ((Integer) params[0] + (Integer) params[1]);
		}

		@Override
		protected void onPostExecute(Object result) {
			postThread = Thread.currentThread();
			this.result = result;
			postCount++;
		}

		@Override
		protected void onCancelled() {
			cancelCount++;
		}

		boolean done() {
			return postCount + cancelCount > 0;
		}
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper each round so
	 * callbacks posted there actually run.
	 */
	private static void waitFor(Probe probe) throws InterruptedException {
		for (int i = 0; i < 250 && !probe.done(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("task did not finish", probe.done());
	}

	private static void assertRefused(Probe probe) {
		try {
			probe.execute(1, 2);
			fail("second execute accepted");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void runsInBackgroundAndDeliversResultOnMainThread() throws Exception {
		Probe probe = new Probe();
		probe.gate.countDown();
		probe.execute(2, 3);
		waitFor(probe);

		assertEquals("sum=5", probe.result);
		assertSame(Looper.getMainLooper().getThread(), probe.postThread);
		assertNotSame(probe.postThread, probe.backgroundThread);
		assertEquals(0, probe.cancelCount);
	}

	@Test
	public void secondExecuteIsRefusedWhileRunningAndAfterFinish() throws Exception {
		Probe probe = new Probe();
		probe.execute(1, 1);
		assertRefused(probe);
		probe.gate.countDown();
		waitFor(probe);
		assertRefused(probe);
		assertEquals(1, probe.postCount);
	}

	@Test
	public void cancelLeadsToOnCancelledInsteadOfOnPostExecute() throws Exception {
		Probe running = new Probe();
		running.execute(1, 2);
		assertTrue(running.started.await(5, TimeUnit.SECONDS));
		// cancel(false) does not interrupt, so the task still finishes after the gate opens, yet
		// only onCancelled must fire.
		running.cancel(false);
		running.gate.countDown();
		waitFor(running);
		assertEquals(1, running.cancelCount);
		assertEquals(0, running.postCount);

		// cancelled before it ever ran: the future still delivers through onCancelled
		Probe never = new Probe();
		// Never executed, so doInBackground never runs and backgroundThread stays null.
		never.cancel(true);
		waitFor(never);
		assertEquals(1, never.cancelCount);
		assertEquals(null, never.backgroundThread);
	}

	@Test
	public void queueIteratorWalksInOrderAndFailsOnConcurrentChange() {
		CircularQueue queue = new CircularQueue();
		for (int i = 0; i < 10; i++) {
			queue.offer(i);
		}
		for (int i = 0; i < 8; i++) {
			queue.poll();
		}
		for (int i = 10; i < 30; i++) {
			queue.offer(i); // wraps around and grows past 16
		}

		// Queue holds 8 and 9 after the polls, then 10 to 29: 22 items in order. Removing 9, 12,
		// 15, 18, 21, 24 and 27 leaves 15.
		int expected = 8;
		Iterator it = queue.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			assertEquals(expected++, o);
			if ((Integer) o % 3 == 0) {
				it.remove();
			}
		}
		assertEquals(30, expected);
		assertEquals(15, queue.size());
		for (Iterator left = queue.iterator(); left.hasNext();) {
			assertFalse((Integer) left.next() % 3 == 0);
		}

		// An offer between two next calls must make the second one throw.
		Iterator walk = queue.iterator();
		walk.next();
		queue.offer(99);
		try {
			walk.next();
			fail("change during the walk was not detected");
		} catch (ConcurrentModificationException expectedFailure) {
		}
	}
}
