/*
 * Edit form for one item: query loads a row by id into item, saveData inserts or updates it
 * through ItemModel, and getItem lets parameters such as item.name reach the bound item.
 */
package example;

import lanlania.action.AbstractEditAction;
import lanlania.database.DatabaseUtil;
import lanlania.database.TransactionUtil;
import lanlania.entities.AbstractEntity;
import lanlania.model.AbstractModel;

import java.sql.SQLException;

// the edit form of one item
public class ItemEditAction extends AbstractEditAction {
	private Item item = new Item();

	protected void query(long id) {
		try {
			// The id is bound as a parameter of a one-row query; a SQLException is wrapped so the
			// unchecked exception reaches the caller.
			item = (Item) TransactionUtil.executeOneRowQuery("select * from item where id = ?",
					new Object[] { new Long(id) }, Item.class, DatabaseUtil.CONN_TO_DB_DEFAULT);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected void saveData() {
		// Id 0 marks an item never saved, so it is inserted and saveOrUpdate then sets its new id;
		// any other id updates.
		item.setTxnMode(item.getId() == 0 ? AbstractEntity.INSERT : AbstractEntity.UPDATE);
		((ItemModel) getModel()).saveOrUpdate(item);
	}

	protected AbstractModel createModel() {
		return new ItemModel();
	}

	public Item getItem() {
		return item;
	}
}
