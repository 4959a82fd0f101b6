/*
 * List of items: queryDetail loads every item through ItemModel and puts a name-to-price map into
 * the session under itemPrices. createEntity and createAdminModel supply the Item type and the
 * model that the query action works with.
 */
package example;

import lanlania.action.AbstractQueryAction;
import lanlania.entities.AbstractEntity;
import lanlania.model.AbstractAdminModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// the list of items: Search, Add, and Edit or Delete on a row
public class ItemQueryAction extends AbstractQueryAction {
	private List items;

	protected void queryDetail() {
		try {
			items = ((ItemModel) getModel()).queryItems();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Keyed by name, so two items with the same name keep only the later row's price.
		Map prices = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			prices.put(item.getName(), item.getPrice());
		}
		set("itemPrices", prices);
	}

	protected AbstractEntity createEntity() {
		return new Item();
	}

	protected AbstractAdminModel createAdminModel() {
		return new ItemModel();
	}

	public List getItems() {
		return items;
	}
}
