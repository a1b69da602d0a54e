package quarovan.misc.security;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Grants file reads or writes under registered directories by throwing AllowSecurityException, so
 * it must sit inside AllowSecurityManager. Everything else goes to the default check.
 */
public class FileSecurityManager extends SecurityManager {
	private final List<String> allowReadDirectories;
	private final List<String> allowWriteDirectories;

	public FileSecurityManager() {
		this.allowReadDirectories = new ArrayList<String>();
		this.allowWriteDirectories = new ArrayList<String>();
	}

	public void addReadDirectory(File dir) {
		try {
			if (!dir.isDirectory())
				throw new FileNotFoundException(dir.getAbsolutePath());

			// The trailing separator keeps the prefix match to whole directories, so "/data/" does
			// not match "/database".
			String path = dir.getCanonicalPath() + File.separator;
			this.allowReadDirectories.add(path);
		} catch (IOException exc) {
			throw new IllegalStateException(exc);
		}
	}

	public void addWriteDirectory(File dir) {
		// A write directory is always readable too.
		addReadDirectory(dir);

		try {
			if (!dir.isDirectory())
				throw new FileNotFoundException(dir.getAbsolutePath());

			String path = dir.getCanonicalPath() + File.separator;
			this.allowWriteDirectories.add(path);
		} catch (IOException exc) {
			throw new IllegalStateException(exc);
		}
	}

	@Override
	public void checkPermission(Permission perm) {
		checkPermission(perm, null);
	}

	/**
	 * getCanonicalPath and isDirectory can trigger checks (files, and user.dir for a relative path)
	 * that re-enter this method. This per-thread counter grants those nested checks.
	 */
	ThreadLocal<Integer> depth = new ThreadLocal<Integer>() {
		@Override
		protected Integer initialValue() {
			return 0;
		}
	};

	@Override
	public void checkPermission(Permission perm, Object context) {
		// checks triggered while resolving the canonical path are allowed
		if (this.depth.get() > 0)
			throw new AllowSecurityException();

		if (perm instanceof FilePermission) {

			this.depth.set(this.depth.get() + 1);

			String path;

			try {
				path = new File(perm.getName()).getCanonicalPath();

				if (new File(path).isDirectory() && !path.endsWith(File.separator))
					path += File.separator;
			} catch (IOException exc) {
				throw new SecurityException("failed to get canonical path for: " + perm.getName(), exc);
			} finally {
				// In finally, so a failed lookup cannot leave the counter raised.
				this.depth.set(this.depth.get() - 1);
			}

			// Actions match by substring, so "read,write" is judged only against the write list.
			if (perm.getActions().contains("write")) {
				for (String base : this.allowWriteDirectories) {
					if (path.startsWith(base)) {
						// explicitly allowed for write
						throw new AllowSecurityException();
					}
				}

				// all other requests for write access are handled by the
				// default security manager
				AllowSecurityManager.allowIfPrivileged(context);
				super.checkPermission(perm, context == null ? getSecurityContext() : context);
				return;

			} else if (perm.getActions().contains("read")) {
				for (String base : this.allowReadDirectories) {
					if (path.startsWith(base)) {
						// explicitly allowed for read
						throw new AllowSecurityException();
					}
				}

				// all other requests for read access are handled by the
				// default security manager
				AllowSecurityManager.allowIfPrivileged(context);
				super.checkPermission(perm, context == null ? getSecurityContext() : context);
				return;
			}
		}

		// default entry
		AllowSecurityManager.allowIfPrivileged(context);
		super.checkPermission(perm, context == null ? getSecurityContext() : context);
	}
}
