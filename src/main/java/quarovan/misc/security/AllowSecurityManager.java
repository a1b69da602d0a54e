package quarovan.misc.security;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Consults every added manager in order. An AllowSecurityException from any one grants the
 * permission at once, even after an earlier denial. Otherwise the last denial is thrown.
 */
public class AllowSecurityManager extends SecurityManager {
	private final List<SecurityManager> managers;

	public AllowSecurityManager() {
		this.managers = new ArrayList<SecurityManager>();
	}

	public void add(SecurityManager manager) {
		this.managers.add(manager);
	}

	@Override
	public void checkPermission(Permission perm) {
		SecurityException problem = null;

		for (SecurityManager manager : this.managers) {
			try {
				manager.checkPermission(perm);
			} catch (AllowSecurityException exc) {
				// permission was explicitly allowed
				return;
			} catch (SecurityException exc) {
				// permission has been denied
				problem = exc;
			}
		}

		if (problem != null)
			throw problem;

		// Reached when no manager allowed or denied, including when none were added.
		super.checkPermission(perm);
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		SecurityException problem = null;

		for (SecurityManager manager : this.managers) {
			try {
				manager.checkPermission(perm, context);
			} catch (AllowSecurityException exc) {
				// permission was explicitly allowed
				return;
			} catch (SecurityException exc) {
				// permission has been denied
				problem = exc;
			}
		}

		if (problem != null)
			throw problem;

		super.checkPermission(perm, context);
	}

	/**
	 * Part of the default check: JDK code that asks inside its own privileged block is granted, as
	 * under the default security manager, whose frames are trusted. The managers' own frames are
	 * left out; with application code before the privileged frame, or with a context, the request
	 * goes on to the rest of the check.
	 */
	static void allowIfPrivileged(Object context) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (int i = 1; context == null && i + 1 < trace.length; i++) {
			String name = trace[i].getClassName();
			if (trace[i].getModuleName() == null && !(name.startsWith("quarovan.misc.security.") && name.endsWith("SecurityManager")))
				return;
			if (name.equals("java.security.AccessController") && trace[i].getMethodName().startsWith("doPrivileged") && trace[i + 1].getModuleName() != null)
				throw new AllowSecurityException();
		}
	}
}
