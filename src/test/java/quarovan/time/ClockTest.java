/*
 * Checks that Clock.query stays within 100 ms of System.currentTimeMillis and Clock.now within
 * 1000 ms. It also checks that the thread behind now is a daemon.
 */
package quarovan.time;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class ClockTest {

	@Test
	public void queryFollowsWallClock() {
		assertTrue(Math.abs(Clock.query() - System.currentTimeMillis()) < 100);
		assertTrue(Math.abs(Clock.now() - System.currentTimeMillis()) < 1000);
	}

	@Test
	public void refreshThreadLetsProgramExit() throws InterruptedException {
		Clock.now();
		int found = 0;
		// The refresh thread shows no stack until it runs, so look again for a while.
		for (int tries = 0; found == 0 && tries < 100; tries++, Thread.sleep(10))
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
				for (StackTraceElement s : e.getValue())
					if (s.getClassName().startsWith(Clock.class.getName() + "$")) {
						assertTrue(e.getKey().isDaemon());
						found++;
					}
		assertTrue(found > 0);
	}
}
