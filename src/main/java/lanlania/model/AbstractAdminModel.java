package lanlania.model;

import lanlania.database.AbstractMasterDetailTransaction;
import lanlania.database.DatabaseUtil;
import lanlania.database.TransactionUtil;
import lanlania.entities.AbstractEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The model for the CRUD operation of a query action.
 */
public abstract class AbstractAdminModel extends AbstractModel {

	/**
	 * Saves the entity by its txnMode in one transaction;
	 * an inserted entity gets its new id.
	 */
	public void saveOrUpdate(AbstractEntity entity) {
		// beforeSave runs before the transaction starts, so any value it fills in (such as Item's
		// created) is part of the saved row.
		entity.beforeSave();
		try {
			// The detail list is empty, so only the entity itself is written and afterMasterSave
			// has nothing to do.
			TransactionUtil.executeTransaction(new AbstractMasterDetailTransaction(entity, new ArrayList()) {
				public void afterMasterSave(AbstractEntity master, List detail) {
				}
			}, DatabaseUtil.CONN_TO_DB_DEFAULT);
		} catch (SQLException e) {
			// Wrapped unchecked so callers need no throws clause; the transaction's SQLException
			// stays the cause.
			throw new RuntimeException(e);
		}
	}
}
