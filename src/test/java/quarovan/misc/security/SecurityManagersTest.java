/*
 * Builds an AllowSecurityManager from a thread, a network and a file manager and calls its
 * checkPermission to see which permissions pass. The constructor registers localhost for
 * connecting, port 9999 for listening and a fresh temporary directory for reading, and hands the
 * watchdog thread to the thread manager. Each test asks for permissions that must pass and others
 * that must be refused. assertDenied fails the test unless checkPermission throws a
 * SecurityException.
 */
package quarovan.misc.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FilePermission;
import java.lang.invoke.MethodHandleProxies;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.SocketPermission;
import java.nio.file.Files;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.PropertyPermission;
import java.util.concurrent.Executors;

import org.junit.Test;

// The managers joined as in UnitTest, called directly; none is installed.
public class SecurityManagersTest {

	private final AllowSecurityManager or = new AllowSecurityManager();
	private final File dir;
	private SecurityException watchdogProblem;
	/**
	 * Asks from its own thread for permission to exit with status 1; a refusal is stored rather
	 * than thrown, so the test thread can assert on it after join.
	 */
	private final Thread watchdog = new Thread(() -> {
		try {
			this.or.checkPermission(new RuntimePermission("exitVM.1"));
		} catch (SecurityException exc) {
			this.watchdogProblem = exc;
		}
	});

	public SecurityManagersTest() throws Exception {
		// JUnit builds a new instance for each test method, so each test gets its own directory;
		// deleteOnExit removes it at exit only if it is still empty.
		this.dir = Files.createTempDirectory("fsm").toFile();
		this.dir.deleteOnExit();
		// The watchdog thread object is handed over here, before it is started at the end of the
		// first test.
		this.or.add(new SafeThreadSecurityManager(this.watchdog));
		NetworkSecurityManager snm = new NetworkSecurityManager();
		snm.addConnectHost("localhost");
		snm.addListenPort(9999);
		this.or.add(snm);
		FileSecurityManager fsm = new FileSecurityManager();
		fsm.addReadDirectory(this.dir);
		this.or.add(fsm);
	}

	private void assertDenied(Permission perm) {
		try {
			this.or.checkPermission(perm);
			fail("granted: " + perm);
		} catch (SecurityException exc) {
			// denied
		}
	}

	@Test
	public void grantsRegisteredHostPortAndFolderOnly() throws Exception {
		String file = new File(this.dir, "a.txt").getPath();
		// Connecting is allowed on any port of a registered host, here 80, while listening is
		// limited to the registered port 9999.
		this.or.checkPermission(new SocketPermission("localhost:80", "connect,resolve"));
		this.or.checkPermission(new SocketPermission("localhost:9999", "listen,resolve"));
		this.or.checkPermission(new FilePermission(file, "read"));
		// not registered, so the default check decides: class path code may exit the VM
		this.or.checkPermission(new RuntimePermission("exitVM.0"));

		assertDenied(new SocketPermission("example.org:80", "connect,resolve"));
		assertDenied(new SocketPermission("localhost:8080", "listen,resolve"));
		assertDenied(new FilePermission(file, "write"));
		// The read grant covers the registered directory but does not reach a file in its parent.
		assertDenied(new FilePermission(new File(this.dir.getParentFile(), "b.txt").getPath(), "read"));
		assertDenied(new RuntimePermission("setSecurityManager"));

		this.watchdog.start();
		this.watchdog.join();
		// A null stored exception means the watchdog's exitVM.1 check passed inside that thread.
		assertNull(this.watchdogProblem);
	}

	@Test
	public void defaultCheckGrantsJdkCodeInItsPrivilegedBlock() throws Exception {
		// As JDK 17's socket classes read properties: JDK code (here the executors' privileged
		// callable) asks through the managers from inside its own privileged block.
		Permission perm = new PropertyPermission("jdk.net.ephemeralPortRange.low", "read");
		// Binds checkPermission to the permission and wraps it as a Runnable through a method
		// handle proxy, so the frames that ask belong to JDK classes rather than this test class.
		Runnable jdkAsks = MethodHandleProxies.asInterfaceInstance(Runnable.class, MethodHandles.publicLookup()
				.bind(this.or, "checkPermission", MethodType.methodType(void.class, Permission.class)).bindTo(perm));
		// The privileged callable runs the runnable inside a doPrivileged block in JDK code; the
		// check must return without throwing.
		Executors.privilegedCallable(Executors.callable(jdkAsks)).call();

		// application code asking, even in a privileged block of its own, stays denied
		assertDenied(perm);
		AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
			assertDenied(perm);
			return null;
		});
	}

	@Test
	public void checksWithTheGivenContext() {
		Permission perm = new PropertyPermission("user.home", "read");
		Permissions granted = new Permissions();
		granted.add(perm);
		// The two-argument check decides from the given context: a domain holding the permission
		// passes, and one with empty Permissions is refused.
		this.or.checkPermission(perm, new AccessControlContext(new ProtectionDomain[] { new ProtectionDomain(null, granted) }));
		try {
			this.or.checkPermission(perm, new AccessControlContext(new ProtectionDomain[] { new ProtectionDomain(null, new Permissions()) }));
			fail();
		} catch (SecurityException exc) {
			// denied
		}
	}
}
