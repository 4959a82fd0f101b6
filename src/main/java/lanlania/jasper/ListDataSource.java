/*
 * Adapts a list of rows to the JasperReports data source interface. `next()` advances an iterator
 * created in the constructor and stores the current row. `getFieldValue` resolves each report
 * field against that row in one of three ways: a key lookup for Map rows, the row itself when
 * reflection is disabled, or a call to the matching get-prefixed getter otherwise.
 */
package lanlania.jasper;

import lanlania.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.commons.beanutils.MethodUtils;

public class ListDataSource implements JRDataSource {

	private List records = null;
	private Iterator iterator = null;
	private Object currentRow = null;
	private boolean disableReflection = false;

	/**
	 * With a null list the iterator stays null, so `next()` returns false at once and `size()`
	 * gives "0".
	 */
	public ListDataSource(List records, boolean disableReflection) {
		this.disableReflection = disableReflection;
		this.records = records;
		if (records != null) {
			iterator = records.iterator();
		}
	}

	public ListDataSource(List records) {
		this(records, false);
	}

	/**
	 * After the last row, currentRow still holds that row; it is not cleared.
	 */
	public boolean next() throws JRException {
		boolean hasNext = false;
		if (iterator != null) {
			hasNext = iterator.hasNext();
			if (hasNext) {
				currentRow = iterator.next();
			}
		}
		return hasNext;
	}

	public Object getFieldValue(JRField jrField) throws JRException {
		String fieldName = jrField.getName();

		Object fieldValue;

		// Map rows are checked first, so they use a key lookup even when reflection is disabled.
		// In that mode every field of a non-map row receives the whole row object.
		if (currentRow instanceof Map) {
			fieldValue = retrieveValueFromMap((Map) currentRow, fieldName);
		} else if (disableReflection) {
			fieldValue = currentRow;
		} else {
			fieldValue = retrieveValueFromReflection(currentRow, fieldName);
		}
		return fieldValue;
	}

	private Object retrieveValueFromMap(Map currentRow, String fieldName) {
		return currentRow.get(fieldName);
	}

	private Object retrieveValueFromReflection(Object currentRow,
			String fieldName) {
		Object fieldValue = null;
		try {
			// A failing getter is logged and null is returned, so the report gets an empty value
			// instead of an error.
			fieldValue = MethodUtils.invokeMethod(currentRow,
					makeGetter(fieldName), null);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeLog(e.toString());
		}
		return fieldValue;
	}

	private String makeGetter(String fieldName) {
		StringBuffer getter = new StringBuffer();
		// "amount" becomes "getAmount"; there is no "is" form for booleans. An empty field name
		// throws from substring.
		getter.append("get").append(fieldName.substring(0, 1).toUpperCase())
				.append(fieldName.substring(1));
		return getter.toString();
	}

	/**
	 * The count is returned as a String.
	 */
	public String size() {
		String size = "0";
		if (records != null) {
			size = String.valueOf(records.size());
		}
		return size;

	}

}
