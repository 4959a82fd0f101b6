/*
 * Saves a master record and its detail records on one connection as a Transaction. Each entity's
 * txnMode (insert, update or delete) picks the ModelUtil builder that makes its SQL. After the
 * master's statement runs, an inserted master receives its generated key through setId.
 * afterMasterSave then lets the subclass adjust the details, and each detail statement runs on the
 * same Statement. Commit and rollback are left to the caller, such as
 * TransactionUtil.executeTransaction.
 */
package lanlania.database;

import lanlania.entities.AbstractEntity;
import lanlania.model.ModelUtil;
import lanlania.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.MethodUtils;

/**
 * Basic transaction for handling master detail table.
 * Attribute id of the master is regarded as unique record sign.
 * Descendant shall define what is done after the master is saved.
 */
public abstract class AbstractMasterDetailTransaction implements Transaction {

	private AbstractEntity master;
	private List detail = new ArrayList();

	public AbstractMasterDetailTransaction(AbstractEntity master, List detail) {
		this.master = master;
		this.detail = detail;
	}

	public void execute(Connection cnct) throws SQLException{
		Statement stmt = cnct.createStatement();
		String masterSql = makeSqlStatement(master);
		// Generated keys are requested so that an insert's new id can be read back below.
		stmt.execute(masterSql, Statement.RETURN_GENERATED_KEYS);
		if(getMaster().getTxnMode().equals("insert")){
			long newId = getGeneratedId(stmt);
			setMasterId(getMaster(), newId);
		}
		// Runs after the new id is set and before any detail is written, so details can take the
		// master's id here.
		afterMasterSave(getMaster(), getDetail());
		Iterator i = getDetail().iterator();
		while (i.hasNext()) {
			AbstractEntity entity = (AbstractEntity)i.next();
			String sql = makeSqlStatement(entity);
			stmt.execute(sql);
		}
	}

	private void setMasterId(AbstractEntity master, long newId) {
		try {
			// Reflection failures are logged and swallowed, so the master keeps its old id and the
			// transaction goes on.
			MethodUtils.invokeMethod(master, "setId", new Long(newId));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			LogUtil.writeLog(e.toString());
		}catch (IllegalAccessException e){
			e.printStackTrace();
			LogUtil.writeLog(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			LogUtil.writeLog(e.toString());
		}
	}

	// the id that the master's own insert generated
	private long getGeneratedId(Statement stmt) throws SQLException {
		// Stays 0 when the driver returns no key row.
		long generatedId = 0;
		ResultSet rs = stmt.getGeneratedKeys();
		if (rs.next()) {
			generatedId= rs.getLong(1);
		}
		return generatedId;
	}

	private String makeSqlStatement(AbstractEntity entity) {
		String mode = entity.getTxnMode();
		// Any other mode, including a different case such as "Insert", leaves the SQL null.
		String sql = null;
		if(mode.equals("insert")){
			sql = ModelUtil.buildCreateStatement(entity);
		}else if(mode.equals("update")){
			sql = ModelUtil.buildUpdateStatement(entity);
		}else if(mode.equals("delete")){
			sql = ModelUtil.buildDeleteStatement(entity);
		}
		return sql;
	}

	public abstract void afterMasterSave(AbstractEntity master, List detail);

	public List getDetail() {
		return detail;
	}

	public void setDetail(List detail) {
		this.detail = detail;
	}

	public AbstractEntity getMaster() {
		return master;
	}

	public void setMaster(AbstractEntity master) {
		this.master = master;
	}

}
