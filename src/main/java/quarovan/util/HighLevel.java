package quarovan.util;

/**
 * Shortcuts that hide checked exceptions.
 */
public class HighLevel {
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException exc) {
			throw new IllegalStateException(exc);
		}
	}
}
