/*
 * Loads a properties file by name from the classpath, failing with IOException when it is absent.
 */
package lanlania.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropUtil {

	// loads the named properties file from the classpath
	public static Properties getProperties(String name) throws IOException {
		InputStream in = PropUtil.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new IOException(name + " not found in the classpath");
		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			// Closing in finally releases the stream even when load fails on a malformed file.
			in.close();
		}
		return props;
	}
}
