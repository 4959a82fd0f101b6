package lanlania.action;

import lanlania.entities.AbstractEntity;
import lanlania.model.AbstractAdminModel;
import lanlania.model.AbstractModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Total solution for editing multi records from a query sql.
 * Encapsulates the administration model for the CRUD operation.
 */

public abstract class AbstractQueryAction extends AbstractAction {

	/**
	 * Maps an Integer row number to a String[] whose first element is the value of the clicked
	 * button.
	 */
	private Map itemsChoosed = new HashMap(0);
    private final int SEARCH_BUTTON = -1;
    private final int ADD_BUTTON = -100;
    private final String EDIT_BUTTON = "Edit";
    private final String DELETE_BUTTON = "Delete";
    private AbstractEntity entity;
    private AbstractAdminModel adminModel;
    private long editID = 0;//default 0 represents add

    public long getEditID() {
		return editID;
	}

	public void setEditID(long editID) {
		this.editID = editID;
	}

	public void prepare() throws Exception {
    	// Both must exist before super.prepare(), because that calls createModel(), which returns
    	// adminModel. In the other order the model would be null.
    	entity = createEntity();
    	adminModel = createAdminModel();
    	super.prepare();
    }

    protected AbstractModel createModel() {
		return adminModel;
	}

    protected String execute(AbstractModel model) throws Exception {
		String dest = "success";
		// Precedence is search, then add, then row buttons, then executeOther().
		if (isExecuteQuery()) {
			queryDetail();
		}else if(isAddClicked()){
			dest = beforeGoToAdd();
		}else if (getItemsChoosed().size()>0) {
			// Only one chosen row is handled. With several rows, which key comes first follows
			// HashMap order.
			List keys = new ArrayList(getItemsChoosed().keySet());
			// Keys must be Integers, or the cast throws ClassCastException.
			Long id = new Long(((Integer)keys.get(0)).longValue());
			if(isEditClicked()){
				dest = beforeGoToEdit(id);
				// Set after the hook runs, so beforeGoToEdit() still sees the previous editID.
				editID = id.longValue();
			}else if(isDeleteClicked()){
				if(beforeGoToDelete(id))
					delete(id.longValue());
				// The query reruns even when beforeGoToDelete() declines the delete.
				queryDetail();//to requery
			}else{
				dest = otherClicked();
			}
		}else{
			dest = executeOther();
		}
		return dest;
	}

    /**
     * extends methods which shall occur before some action with specific button
     */
	protected String otherClicked(){
		return "success";
	}

	protected String executeOther(){
		return "success";
	}

	protected String beforeGoToEdit(long id){
		return "input";
	}

	protected String beforeGoToAdd(){
		return "input";
	}

	protected boolean beforeGoToDelete(long id){
		return true;
	}

	/**Reset the index and execute the query.
     */
    protected void executeQuery() {
    	// Restarts getIndex() numbering at 0 for the new result rows.
    	setIndex(0);
    	queryDetail();
	}

	protected abstract void queryDetail();

	protected abstract AbstractEntity createEntity();

    protected abstract AbstractAdminModel createAdminModel();

	public boolean isExecuteQuery(){
		return isSomethingClicked(new Integer(SEARCH_BUTTON));
	}

	public boolean isAddClicked(){
		return isSomethingClicked(new Integer(ADD_BUTTON));
	}

	public boolean isEditClicked(){
		return isButtonListClicked(EDIT_BUTTON);
	}

	public boolean isDeleteClicked(){
		return isButtonListClicked(DELETE_BUTTON);
	}

	public boolean isButtonListClicked(String btnName){
		List keys = new ArrayList(getItemsChoosed().keySet());
		// Needs at least one chosen item whose value is a String[] with at least one element.
		// execute() calls this only after checking that size > 0.
		Object obj = getItemsChoosed().get(keys.get(0));
		String choosedButton = ((String[])obj)[0];
		return choosedButton.equals(btnName);
	}

    /**
     * used to determine the which item(s) on the jsp is(are) selected.
     * since it is a map, the integer key is the value of itemNo on jsp
     * and every item in the String[] is the value of the button that is checked
     */
    public Map getItemsChoosed(){
    	return itemsChoosed;
    }

    public void delete(long key){
    	// Reuses the single entity created in prepare(). Its id and mode are overwritten on every
    	// delete.
    	entity.setId(key);
		entity.setTxnMode("delete");
		adminModel.saveOrUpdate(entity);
    }

	public AbstractEntity getEntity() {
		return entity;
	}

	public int getADD_BUTTON() {
		return ADD_BUTTON;
	}

	public String getDELETE_BUTTON() {
		return DELETE_BUTTON;
	}

	public String getEDIT_BUTTON() {
		return EDIT_BUTTON;
	}

	public int getSEARCH_BUTTON() {
		return SEARCH_BUTTON;
	}

}
