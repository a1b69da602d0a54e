/*
 * Grants every permission requested on one chosen thread by throwing AllowSecurityException, and
 * passes other threads' requests to the default check.
 */
package quarovan.misc.security;

import java.security.Permission;

// grants every permission to the given thread
public class SafeThreadSecurityManager extends SecurityManager {
	private final Thread thread;

	public SafeThreadSecurityManager(Thread thread) {
		this.thread = thread;
	}

	@Override
	public void checkPermission(Permission perm) {
		// Compared by identity, so only the exact Thread object given to the constructor
		// qualifies.
		if (Thread.currentThread() == this.thread)
			throw new AllowSecurityException();

		super.checkPermission(perm);
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		if (Thread.currentThread() == this.thread)
			throw new AllowSecurityException();

		super.checkPermission(perm, context);
	}
}
