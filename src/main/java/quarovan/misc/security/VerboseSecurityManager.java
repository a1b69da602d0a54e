/*
 * Wraps another manager and prints each permission request to the given stream before delegating.
 * When the backing check fails, it prints again and rethrows.
 */
package quarovan.misc.security;

import java.io.PrintStream;
import java.security.Permission;

public class VerboseSecurityManager extends SecurityManager {
	private final SecurityManager backing;
	private final PrintStream out;

	public VerboseSecurityManager(SecurityManager backing, PrintStream out) {
		this.backing = backing;
		this.out = out;
	}

	@Override
	public void checkPermission(Permission perm) {
		try {
			this.out.println("checkPermission:" + perm);
			this.backing.checkPermission(perm);
		} catch (SecurityException exc) {
			this.out.println(">> DENIED: " + perm);
			throw exc;
		}
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		try {
			this.out.println("checkPermission:" + perm);
			this.backing.checkPermission(perm, context);
		} catch (SecurityException exc) {
			this.out.println(">> DENIED: " + perm);
			throw exc;
		}
	}
}
