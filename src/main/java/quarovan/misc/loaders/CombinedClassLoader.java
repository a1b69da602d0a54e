/*
 * Presents several class loaders as one by asking them in array order. For a class or a single
 * resource, the first loader that finds it wins. A resource enumeration gathers every loader's
 * matches.
 */
package quarovan.misc.loaders;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class CombinedClassLoader extends ClassLoader {
	/**
	 * Searched front to back, so an earlier loader shadows a later one that holds the same name.
	 */
	private final ClassLoader[] loaders;

	public CombinedClassLoader(ClassLoader[] loaders) {
		this.loaders = loaders;
	}

	@Override
	public URL getResource(String name) {
		for (ClassLoader loader : this.loaders) {
			URL url = loader.getResource(name);

			if (url != null)
				return url;
		}

		return null;
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		List<URL> urls = new ArrayList<URL>();

		for (ClassLoader loader : this.loaders) {
			// URLs keep loader order and duplicates are kept, so a resource visible to two loaders
			// is listed twice; an IOException from any loader ends the whole call.
			urls.addAll(Collections.list(loader.getResources(name)));
		}

		return Collections.enumeration(urls);
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		for (ClassLoader loader : this.loaders) {
			try {
				return loader.loadClass(name);
			} catch (ClassNotFoundException exc) {
				// try the next loader
			}
		}

		// Reached only when every loader threw ClassNotFoundException; an empty array comes
		// straight here, just as the resource lookups then return null.
		throw new ClassNotFoundException(name);
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		for (ClassLoader loader : this.loaders) {
			InputStream in = loader.getResourceAsStream(name);

			if (in != null)
				return in;
		}

		return null;
	}
}
