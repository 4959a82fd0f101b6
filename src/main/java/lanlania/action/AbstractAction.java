/*
 * Base for the application's actions. prepare builds the model through the subclass's createModel
 * and clears the warning and page script text. execute then passes that model to the subclass's
 * execute(AbstractModel) and turns any exception into an action error and the "error" result. The
 * class also offers date, time and currency formatting, a map of clicked buttons, session reads
 * and writes keyed by name or by SessionVariable constants, and an alert script built from escaped
 * warning text.
 */
package lanlania.action;

import com.opensymphony.xwork.ActionContext;
import com.opensymphony.xwork.ActionSupport;
import com.opensymphony.xwork.Preparable;

import lanlania.model.AbstractModel;
import lanlania.util.DateUtil;
import lanlania.util.LogUtil;
import lanlania.util.NumberUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The super class of all action classes.
 * A user defined Action class that extends from this class
 * must implement execute(AbstractModel) and createModel(),
 * which constructs the concrete model.
 */
public abstract class AbstractAction extends ActionSupport implements Preparable{
	 private AbstractModel model;
	/**
	 * Keys are the Integer item numbers of the clicked buttons; only whether a key is present is
	 * checked, so any value counts as a click.
	 */
	private Map buttonClicked = new HashMap(0);
	/**
	 * Row counter for getIndex; prepare does not reset it, only setIndex does.
	 */
	private int index = 0;
	private String warningMessage;
	private String pageScript;

	public void prepare() throws Exception {
		// Runs before execute, so execute(AbstractModel) gets this newly built model; the two
		// script strings are cleared so no earlier text is carried into this request.
		model = createModel();
		warningMessage = "";
		pageScript = "";
	}

	/**
	 * Returns the current index and then increments it.
	 */
	 public int getIndex(){
		return index++;
	}
	 public void setIndex(int index){
		this.index = index;
	}

	public String formatDate(Date date){
		return DateUtil.dateFormater(date, "yyMMdd");
	}

	public String formatDateTime(Date date) {
		return DateUtil.dateFormater(date, "yyyy-MM-dd HH:mm:ss");
	}

	public String formatCalendar(Calendar date){
		return DateUtil.calendarFormater(date, "yyyy/MM/dd");
	}

	public String formatCurrency(BigDecimal money){
		return NumberUtil.formatCurrency(money);
	}

	 /**
	 * used to determine which kind of button is clicked on the jsp.
	 * @param itemNo the number of the button
	 */
	public boolean isSomethingClicked(Integer itemNo){
		boolean clicked = false;
		if(getButtonClicked().containsKey(itemNo)){
			clicked = true;
		}
		return clicked;
	}

	public Map getButtonClicked(){
		return buttonClicked;
	}

	public List getBridgeIndexes() {
		// Read once: the session entry is cleared right after, so a second call returns null until
		// setBridgeIndexes stores a list again. Bridge values, by contrast, stay in the session
		// after they are read.
		List indexes = (List) get(SessionVariable.BRIDGE_INDEXES);
		setBridgeIndexes(null);
		return indexes;
	}

	public void setBridgeIndexes(List indexes) {
		set(SessionVariable.BRIDGE_INDEXES, indexes);
	}

	public List getBridgeValues() {
		List values = (List) get(SessionVariable.BRIDGE_VALUES);
		return values;
	}

	public void setBridgeValues(List values) {
		set(SessionVariable.BRIDGE_VALUES, values);
	}

	 public String execute() throws Exception {
		try {
			// Any exception from the subclass becomes an action error with its message, is logged,
			// and maps to the "error" result instead of propagating.
			return execute(getModel());
		} catch (Exception e) {
			e.printStackTrace();
			addActionError(e.getMessage());
			LogUtil.writeLog(e.toString());
			return "error";
		}
	}

	/**
	 * Typed session keys; the private constructor limits them to the five constants below.
	 */
	public static class SessionVariable{
		public static final SessionVariable BRIDGE_INDEXES = new SessionVariable("bridgeIndexes");
		public static final SessionVariable BRIDGE_VALUES = new SessionVariable("bridgeValues");
		public static final SessionVariable PAGING_OBJECT = new SessionVariable("pagingObject");
		public static final SessionVariable ACCOUNT = new SessionVariable("account");
		public static final SessionVariable ID = new SessionVariable("id");

		private SessionVariable(String varName) {
			this.varName = varName;
		}

		public String getVarName() {
			return varName;
		}

		private String varName;
	}

	public String getFormatedActionMessage() {
		return getFormatedMessage(getActionMessages());
	}
	public String getFormatedErrorMessage() {
		return getFormatedMessage(getActionErrors());
	}

	private String getFormatedMessage(Collection msgs) {
		StringBuffer s = new StringBuffer();
		System.out.println(msgs);
		// Each message is followed by "A", then the last "A" becomes "C"; for messages x and y the
		// result is "xAyC", and an empty collection gives an empty string.
		Iterator msg = msgs.iterator();
		while (msg.hasNext()) {
			s.append(String.valueOf(msg.next())).append("A");
		}
		int idxOfComma = s.lastIndexOf("A");
		if (idxOfComma >= 0) {
			s.replace(idxOfComma, idxOfComma + 1, "C");
		}
		return s.toString();
	}



	/**
	 * Subclass work; returns the result name, and any exception it throws is handled by execute().
	 */
	abstract protected String execute(AbstractModel model) throws Exception;

	abstract protected AbstractModel createModel();

	protected Object get(SessionVariable variable){
		return ActionContext.getContext().getSession().get(variable.toString());
	}

	protected Object get(String name){
		return ActionContext.getContext().getSession().get(name);
	}

	protected void set(SessionVariable variable, Object value){
		set(variable.toString(), value);
	}

	protected void set(String name, Object value){
		ActionContext.getContext().getSession().put(name, value);
	}

	public AbstractModel getModel() {
		return model;
	}

	/**
	 * used to pop up message; the text is escaped for a single-quoted script string.
	 */
	public void setWarningMessage(String warningMessage){
		// Null or empty input stores an empty string, so the page gets no alert.
		if(warningMessage!=null&&!warningMessage.equals("")){
			StringBuffer temp = new StringBuffer();
			// Backslashes are escaped first; doing it later would double the backslashes added for
			// quotes and line breaks. Example: It's becomes alert('It\'s');
			warningMessage = warningMessage.replace("\\", "\\\\");
			warningMessage = warningMessage.replace("'", "\\'");
			warningMessage = warningMessage.replace("\"", "\\\"");
			warningMessage = warningMessage.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3C");
			temp.append("alert('").append(warningMessage).append("');\n");
			this.warningMessage = temp.toString();
		}else{
			this.warningMessage = "";
		}
	}

	public String getWarningMessage(){
		return warningMessage;
	}

	public String getPageScript() {
		return pageScript;
	}

	public void setPageScript(String pageScript) {
		this.pageScript = pageScript;
	}

}
