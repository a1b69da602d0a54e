package quarovan.time;

/**
 * Gives millisecond timestamps: query() reads the timer directly, and now() returns a cheap copy
 * that a background thread refreshes about once per millisecond.
 */
public class Clock {

	static final long offset_time_millis;

	static volatile long current_time;

	static {
		offset_time_millis = System.currentTimeMillis() - System.nanoTime() / 1000000;
		current_time = Clock.query();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

				for (;;) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException exc) {
						exc.printStackTrace();
					}

					// this ensures that the unsynchronized values visible to
					// every thread wont be horribly out of sync
					current_time = Clock.query();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public static long query() {
		return offset_time_millis + System.nanoTime() / 1000000;
	}

	public static long now() {
		// This may lag query() by a few milliseconds because it only changes when the background
		// thread wakes.
		return current_time;
	}
}
