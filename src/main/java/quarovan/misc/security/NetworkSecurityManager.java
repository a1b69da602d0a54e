/*
 * Decides socket-related permissions. Listen requests pass only for registered ports, and connect
 * or resolve requests only for registered host strings. A few proxy, property and file-descriptor
 * checks pass when the right socket frame is on the call stack. A grant is signalled by throwing
 * AllowSecurityException, which AllowSecurityManager takes as final. Anything not granted or
 * denied here goes to allowIfPrivileged and then the default check.
 */
package quarovan.misc.security;

import quarovan.text.Text;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetPermission;
import java.net.Socket;
import java.net.SocketPermission;
import java.security.Permission;
import java.util.HashSet;
import java.util.PropertyPermission;
import java.util.Set;

public class NetworkSecurityManager extends SecurityManager {
	private final Set<String> allowConnectHosts;
	private final Set<Integer> allowListenPorts;

	public NetworkSecurityManager() {
		this.allowConnectHosts = new HashSet<String>();
		this.allowListenPorts = new HashSet<Integer>();

		// this is to initialize some internal stuff
		try {
			new Socket("127.0.0.1", 0).close();
		} catch (Throwable exc) {
			// failure is expected and ignored
		}
	}

	public void addListenPort(int port) {
		this.allowListenPorts.add(port);
	}

	public void addConnectHost(String host) {
		try {
			this.allowConnectHosts.add(host);

			// Both the given name and its resolved address are stored, since a permission may
			// carry either; if resolution fails the name stays registered and the error is only
			// printed.
			String addr = InetAddress.getByName(host).getHostAddress();
			this.allowConnectHosts.add(addr);

		} catch (IOException exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void checkPermission(Permission perm) {
		checkPermission(perm, null);
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		if (perm instanceof SocketPermission) {
			boolean forListen = perm.getActions().contains("listen");
			boolean forConnect = perm.getActions().contains("connect");
			boolean forResolve = perm.getActions().contains("resolve");

			if (forListen) {
				String portname = Text.afterLastIfAny(perm.getName(), ':');
				int port = Integer.parseInt(portname);

				if (this.allowListenPorts.contains(port))
					throw new AllowSecurityException();

				// A listen request for an unregistered port is denied here and never reaches the
				// default check.
				throw new SecurityException("access denied (" + perm + ")");

			} else if (forConnect || forResolve) {
				// A connect or resolve request whose host matches nothing falls through to the
				// checks below instead of being denied.
				String host = Text.beforeLastIfAny(perm.getName(), ':');

				for (String allowConnectHost : this.allowConnectHosts) {
					// Exact string equality, so a host must match a stored name or address
					// character for character.
					if (allowConnectHost.equals(host))
						throw new AllowSecurityException();
				}
			}
		}

		// allowed when requested while constructing a Socket
		if (perm instanceof NetPermission && perm.getName().equals("getProxySelector")) {
			// Grants by throwing; when no frame matches, the helper returns and checking goes on.
			allowIfClassnameInTrace("java.net.Socket", "<init>");
		}

		if (perm instanceof PropertyPermission && perm.getActions().equals("read")) {
			if (perm.getName().equals("socksProxyHost")) {
				throw new AllowSecurityException();
			}
		}

		if (perm instanceof RuntimePermission) {
			if (perm.getName().equals("writeFileDescriptor")) {
				allowIfClassnameInTrace("java.net.SocketOutputStream");
			}

			if (perm.getName().equals("readFileDescriptor")) {
				allowIfClassnameInTrace("java.net.SocketInputStream");
			}
		}

		// Reached by everything not granted or denied above, including unmatched connect and
		// resolve requests.
		AllowSecurityManager.allowIfPrivileged(context);
		super.checkPermission(perm, context == null ? getSecurityContext() : context);
	}

	/**
	 * Scans the whole current stack, so a matching frame at any depth grants the permission;
	 * otherwise it returns normally.
	 */
	private static void allowIfClassnameInTrace(String classname) {
		for (StackTraceElement trace : Thread.currentThread().getStackTrace()) {
			if (trace.getClassName().equals(classname))
				throw new AllowSecurityException();
		}
	}

	/**
	 * Class and method must match in the same frame, with "<init>" naming a constructor.
	 */
	private static void allowIfClassnameInTrace(String classname, String method) {
		for (StackTraceElement trace : Thread.currentThread().getStackTrace()) {
			if (trace.getClassName().equals(classname) && trace.getMethodName().equals(method))
				throw new AllowSecurityException();
		}
	}
}
