/*
 * Runs a manual check of the composed managers. A daemon watchdog that forces exit after one
 * second is started first. A VerboseSecurityManager is then installed over an AllowSecurityManager
 * holding thread, network and file managers. Next come HTTP requests, a listen, a directory
 * listing and Swing calls, so each permission check is printed. Memory use and CPU time are
 * reported at the end.
 */
package quarovan.misc.security;

import quarovan.text.Text;
import quarovan.util.HighLevel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

public class UnitTest {

	public static void main(String[] args) {
		ThreadMXBean bean = ManagementFactory.getThreadMXBean();

		final long t0 = bean.getCurrentThreadCpuTime();
		System.out.println("started: " + (Runtime.getRuntime().maxMemory() / 1024) + "K");

		// set security manager

		final CountDownLatch latch = new CountDownLatch(1);
		Runnable terminateTask = new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				latch.countDown();

				HighLevel.sleep(1000L);

				System.out.println("forcing termination 1");
				// Permitted because exitThread is the thread registered with
				// SafeThreadSecurityManager below.
				System.exit(1);
				System.out.println("forcing termination 2");
			}
		};

		final Thread exitThread = new Thread(terminateTask);
		exitThread.setDaemon(true);
		exitThread.start();

		try {
			// Waiting on the latch makes the watchdog start and raise its priority before the
			// group cap and the security manager take effect.
			latch.await();
		} catch (InterruptedException exc) {
			exc.printStackTrace();
		}

		// The cap comes after the watchdog raised its own priority, so it keeps MAX_PRIORITY;
		// later setPriority calls in this group, including the next line, are capped at
		// MIN_PRIORITY.
		Thread.currentThread().getThreadGroup().setMaxPriority(Thread.MIN_PRIORITY);
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		AllowSecurityManager or = new AllowSecurityManager();
		// Managers are asked in the order added, and the first explicit allow ends the check.
		or.add(new SafeThreadSecurityManager(exitThread));

		// The page's host; -Dunittest.host=localhost points it at this machine.
		final String host = System.getProperty("unittest.host", "javagaming.org");
		NetworkSecurityManager snm = new NetworkSecurityManager();
		// The request host and port 9999 are the only network grants; a host that fails to resolve
		// is still registered by name.
		snm.addConnectHost(host);
		snm.addListenPort(9999);
		or.add(snm);

		// initialize the FileSecurityManager
		FileSecurityManager fsm = new FileSecurityManager();
		// Each directory must exist or addReadDirectory throws IllegalStateException before the
		// manager is installed.
		fsm.addReadDirectory(new File("M:/troep/"));
		fsm.addReadDirectory(new File("R:/workspace/"));
		or.add(fsm);

		// verbose allowSecurityManager
		System.setSecurityManager(new VerboseSecurityManager(or, System.err));
		System.out.println("inited");

		System.out.println("cpu: " + Runtime.getRuntime().availableProcessors());

		for (int i = 0; i < 4; i++) {
			System.gc();
			System.out.println(memoryUsage());

			// Each round triggers the connect and resolve checks for the host, plus the
			// socket-stack checks that NetworkSecurityManager grants.
			try (Socket s = new Socket(host, 80)) {

				OutputStream out = s.getOutputStream();
				out.write(Text.ascii("GET / HTTP/1.0\r\n"));
				out.write(Text.ascii("Host: " + host + "\r\n"));
				out.write(Text.ascii("Connection: close\r\n"));
				out.write(Text.ascii("\r\n"));
				out.flush();

				InputStream in = s.getInputStream();
				while (in.read() != -1) {
					// drain the response
				}

				s.close();

			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}

		try {
			// Exercises the listen path, which passes because 9999 is registered.
			new ServerSocket(9999, 50, InetAddress.getByName("0.0.0.0")).close();
		} catch (IOException exc) {
			exc.printStackTrace();
		}

		// A read request on a registered read directory.
		System.out.println(Arrays.toString(new File("R:/workspace").list()));

		try {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					System.out.println("EDT");
				}
			});

			// Anything thrown in this block, including a SecurityException from invokeLater, is
			// caught and only a dash is printed, so the run continues.
			throw new IllegalStateException();
		} catch (Throwable exc) {
			System.out.println("-");
		}

		try {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					System.out.println("EDT");
				}
			});

			throw new IllegalStateException();
		} catch (Throwable exc) {
			System.out.println("-");
		}

		System.out.println("-");
		System.out.println(memoryUsage());

		final long t1 = bean.getCurrentThreadCpuTime();

		System.out.println((t1 - t0) + "ns");
		System.out.println(((t1 - t0) / 1000000L) + "ms");

		// This thread is not the one SafeThreadSecurityManager grants, so the exit request goes
		// through the other managers' checks.
		System.exit(0);
	}

	private static String memoryUsage() {
		final long max = Runtime.getRuntime().maxMemory();
		final long total = Runtime.getRuntime().totalMemory();
		final long free = Runtime.getRuntime().freeMemory();

		// Example: total 65536K with free 49152K gives 16384K used; integer division by 1024 drops
		// any remainder.
		final long used = (total - free);

		return "Memory: " + (used / 1024) + "K / " + (total / 1024) + "K / " + (max / 1024) + "K";
	}
}
