package lanlania.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Formats the date in a java pattern, or in an oracle mask such as
	 * "yyyy-mm-dd hh24:mi:ss", which gives the whole to_date(...) literal.
	 */
	public static String dateFormater(Date date, String pattern) {
		// A pattern without hh24 is taken as a plain java pattern.
		if (pattern.indexOf("hh24") < 0)
			return new SimpleDateFormat(pattern).format(date);
		// The order matters: "mm" becomes "MM" before "mi" becomes "mm", or minutes would turn
		// into months; "yyyy-mm-dd hh24:mi:ss" gives "yyyy-MM-dd HH:mm:ss".
		String javaPattern = pattern.replaceAll("mm", "MM").replaceAll("hh24", "HH").replaceAll("mi", "mm");
		return new StringBuffer("to_date('").append(dateFormater(date, javaPattern))
				.append("','").append(pattern).append("')").toString();
	}

	public static String calendarFormater(Calendar date, String pattern) {
		return dateFormater(date.getTime(), pattern);
	}
}
