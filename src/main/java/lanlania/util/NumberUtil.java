/*
 * Formats money amounts as text with grouping and exactly two decimals.
 */
package lanlania.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {

	// two decimals with grouping: 1234.5 -> 1,234.50
	public static String formatCurrency(BigDecimal money) {
		return new DecimalFormat("#,##0.00").format(money);
	}
}
