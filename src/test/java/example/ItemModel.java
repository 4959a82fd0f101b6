/*
 * Model of the item actions: reads every item ordered by id as Item objects and saves items
 * through AbstractAdminModel.
 */
package example;

import lanlania.database.DatabaseUtil;
import lanlania.database.TransactionUtil;
import lanlania.model.AbstractAdminModel;

import java.sql.SQLException;
import java.util.List;

public class ItemModel extends AbstractAdminModel {

	public List queryItems() throws SQLException {
		return TransactionUtil.executeQuery("select * from item order by id", Item.class, DatabaseUtil.CONN_TO_DB_DEFAULT);
	}
}
