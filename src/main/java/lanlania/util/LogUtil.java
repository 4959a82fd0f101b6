/*
 * Writes each message at info level to the java.util.logging logger named lanlania.
 */
package lanlania.util;

import java.util.logging.Logger;

public class LogUtil {
	private static final Logger logger = Logger.getLogger("lanlania");

	public static void writeLog(String message) {
		logger.info(message);
	}
}
