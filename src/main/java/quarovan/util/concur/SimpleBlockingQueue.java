package quarovan.util.concur;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Unbounded FIFO queue shared between threads; polls return null when nothing is there.
 */
public class SimpleBlockingQueue<T> {
	private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public void put(T item) {
		this.queue.add(item);
	}

	public T poll() {
		return this.queue.poll();
	}

	public T poll(long timeoutMs) {
		try {
			return this.queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException exc) {
			throw new IllegalStateException(exc);
		}
	}
}
