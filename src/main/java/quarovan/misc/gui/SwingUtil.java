package quarovan.misc.gui;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

public class SwingUtil {

	/**
	 * Runs the task on the event thread (directly when already there) and returns its result.
	 */
	public static <T> T sync(Callable<T> task) {
		try {
			if (SwingUtilities.isEventDispatchThread()) return task.call();
			FutureTask<T> future = new FutureTask<T>(task);
			SwingUtilities.invokeLater(future);
			return future.get();
		} catch (RuntimeException exc) {
			throw exc;
		} catch (ExecutionException exc) {
			throw new IllegalStateException(exc.getCause());
		} catch (Exception exc) {
			throw new IllegalStateException(exc);
		}
	}
}
