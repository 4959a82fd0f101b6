package lanlania.util;

import java.io.File;

public class PathUtil {

	// absolute path of dir, relative to the working directory, ending with a separator
	public static String getAbsolutePath(String dir) {
		String path = new File(dir).getAbsolutePath();
		// Callers can append a file name directly; a path already ending in a separator is left as
		// is.
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		return path;
	}
}
