/*
 * Joins a loader that sees only bootstrap classes with the application loader. The combination
 * must find this test class, a resource URL, a one-entry resource enumeration and a stream, all
 * through the second loader. Unknown names must stay absent.
 */
package quarovan.misc.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;

import org.junit.Test;

public class CombinedClassLoaderTest {

	@Test
	public void findsClassAndResourceInItsSecondLoader() throws Exception {
		// With a null parent and no URLs, this loader delegates only to the bootstrap loader and
		// cannot see the test classes.
		ClassLoader bootOnly = new URLClassLoader(new URL[0], null);
		ClassLoader app = CombinedClassLoaderTest.class.getClassLoader();
		CombinedClassLoader loader = new CombinedClassLoader(new ClassLoader[] { bootOnly, app });

		assertSame(CombinedClassLoaderTest.class, Class.forName(CombinedClassLoaderTest.class.getName(), true, loader));
		String res = "quarovan/misc/loaders/CombinedClassLoader.class";
		assertEquals(app.getResource(res), loader.getResource(res));
		// Only the application loader holds the resource, so the merged enumeration has one entry.
		assertEquals(1, Collections.list(loader.getResources(res)).size());
		try (InputStream in = loader.getResourceAsStream(res)) {
			assertNotNull(in);
		}

		assertNull(loader.getResource("no/such.txt"));
		try {
			loader.loadClass("no.Such");
			fail();
		} catch (ClassNotFoundException exc) {
			// in neither loader
		}
	}
}
