package quarovan.util.concur;

import java.util.LinkedList;

/**
 * Thread-safe queue that also accepts null items. A blocking queue makes consume wait while it is
 * empty; a non-blocking one returns null then.
 */
public class ConcurrentQueue<T> {
	private final LinkedList<T> items = new LinkedList<T>();
	private final boolean blocking;

	public ConcurrentQueue(boolean blocking) {
		this.blocking = blocking;
	}

	public synchronized void produce(T item) {
		this.items.addLast(item);
		this.notifyAll();
	}

	public synchronized void produceFirst(T item) {
		this.items.addFirst(item);
		this.notifyAll();
	}

	public synchronized T consume() {
		while (this.blocking && this.items.isEmpty()) {
			try {
				this.wait();
			} catch (InterruptedException exc) {
				throw new IllegalStateException(exc);
			}
		}
		return this.items.isEmpty() ? null : this.items.removeFirst();
	}
}
