/*
 * Turns an entity into insert, update and delete statements by pasting getTableName() and the
 * column names and values from convert() into sql text. Update and delete share one where clause
 * built from getKeyNames(). Nothing is bound as a parameter, so each value must already be a
 * finished sql literal, quoted and escaped by convert().
 */
package lanlania.model;

import lanlania.entities.AbstractEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the sql of an entity from getTableName() and convert(),
 * whose values are sql literals already.
 */
public class ModelUtil {

	public static String buildCreateStatement(AbstractEntity entity) {
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		Iterator i = entity.convert().entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			// The comma goes before every pair but the first, so an empty convert() map gives
			// "insert into t () values ()".
			if (columns.length() > 0) {
				columns.append(", ");
				values.append(", ");
			}
			columns.append(entry.getKey());
			values.append(entry.getValue());
		}
		return new StringBuffer("insert into ").append(entity.getTableName()).append(" (").append(columns)
				.append(") values (").append(values).append(")").toString();
	}

	public static String buildUpdateStatement(AbstractEntity entity) {
		Map values = entity.convert();
		StringBuffer sql = new StringBuffer("update ").append(entity.getTableName()).append(" set ");
		Iterator i = values.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			sql.append(entry.getKey()).append(" = ").append(entry.getValue());
			// A separator is written only while another entry follows, so there is no trailing
			// comma before the where clause.
			if (i.hasNext())
				sql.append(", ");
		}
		return sql.append(whereKeys(entity, values)).toString();
	}

	public static String buildDeleteStatement(AbstractEntity entity) {
		return new StringBuffer("delete from ").append(entity.getTableName())
				.append(whereKeys(entity, entity.convert())).toString();
	}

	// each key as name = value, joined by and; the key id takes getId()
	private static String whereKeys(AbstractEntity entity, Map values) {
		StringBuffer where = new StringBuffer(" where ");
		List keys = entity.getKeyNames();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			if (i > 0)
				where.append(" and ");
			where.append(key).append(" = ");
			// For the key id the value comes from getId(), because convert() leaves id out; an
			// Item with id 7 gives " where id = 7".
			if (key.equals("id"))
				where.append(entity.getId());
			else
				where.append(values.get(key));
		}
		return where.toString();
	}
}
