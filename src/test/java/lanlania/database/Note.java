/*
 * Entity of the note table used by the persistence tests, keyed by id. Its fields cover the kinds
 * of value convert() turns into literals: text, decimal, Date, Calendar, boolean and a nullable
 * Long.
 */
package lanlania.database;

import lanlania.entities.AbstractEntity;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

// a small entity of table note, keyed by id
public class Note extends AbstractEntity {
	private String title;
	private BigDecimal amount;
	private Date created;
	private Calendar due;
	/**
	 * A primitive, so it is never null and is always converted, as 1 or 0.
	 */
	private boolean done;
	/**
	 * Links a detail note to its master's id; set in afterMasterSave before the detail is saved.
	 */
	private Long parentId;

	public String getTableName() {
		return "note";
	}

	public List getKeyNames() {
		return Collections.singletonList("id");
	}

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }
	public Calendar getDue() { return due; }
	public void setDue(Calendar due) { this.due = due; }
	public boolean isDone() { return done; }
	public void setDone(boolean done) { this.done = done; }
	public Long getParentId() { return parentId; }
	public void setParentId(Long parentId) { this.parentId = parentId; }
}
