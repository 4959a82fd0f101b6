/*
 * Maps the item table to an entity keyed by id, with a name, a price and a creation time filled in
 * on save.
 */
package example;

import lanlania.entities.AbstractEntity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

// an item of table item, keyed by id
public class Item extends AbstractEntity {
	private String name;
	private BigDecimal price;
	private Date created;

	public String getTableName() {
		return "item";
	}

	public List getKeyNames() {
		return Collections.singletonList("id");
	}

	/**
	 * Runs in saveOrUpdate before the transaction, so any item without created gets the current
	 * time, on update as well as insert.
	 */
	public void beforeSave() {
		if (created == null)
			created = new Date();
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public BigDecimal getPrice() { return price; }
	public void setPrice(BigDecimal price) { this.price = price; }
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }
}
