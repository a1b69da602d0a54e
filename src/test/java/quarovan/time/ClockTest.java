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
	public void refreshThreadLetsProgramExit() {
		Clock.now();
		int found = 0;
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement s : e.getValue())
				if (s.getClassName().startsWith(Clock.class.getName() + "$")) {
					assertTrue(e.getKey().isDaemon());
					found++;
				}
		assertTrue(found > 0);
	}
}
