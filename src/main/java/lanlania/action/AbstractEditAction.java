/*
 * Edit action that takes one step per request: it loads the record when editID is nonzero,
 * otherwise saves when button -150 was clicked, otherwise calls execOther; the result is always
 * "success".
 */
package lanlania.action;

import lanlania.model.AbstractModel;

public abstract class AbstractEditAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private static final int SAVE_BUTTON = -150;

	private long editID;

	public long getEditID() {
		return editID;
	}

	public void setEditID(long editID) {
		this.editID = editID;
	}

	protected String execute(AbstractModel model) throws Exception {
		// editID takes priority: a request carrying both an id and the save click only queries.
		if (editID != 0L) {
			query(editID);
		}else if (isSaveClicked()) {
			saveData();
		}else
			execOther();

		return "success";
	}

	protected abstract void query(long id);

	protected abstract void saveData();

	protected void execOther() {
	}

	public boolean isSaveClicked(){
		return isSomethingClicked(new Integer(SAVE_BUTTON));
	}

	public static int getSAVE_BUTTON() {
		return SAVE_BUTTON;
	}

}
