/*
 * Static helpers around the commons-dbutils QueryRunner. Each one gets a connection for a database
 * alternative, runs one query or transaction, and closes the connection in finally. Rows map
 * either to beans of a given class through BeanListHandler or to Object[] rows through
 * HyArrayHandler.
 */
package lanlania.database;

import lanlania.entities.AbstractEntity;
import lanlania.util.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

/**
 * encapsulates methods from QueryRunner & determine which database shall be
 * handled.
 */
public class TransactionUtil {

	public static final int PAGE_SIZE = 20;

	// page 1 is the first; past the last page, an empty list
	public static List executeQuery(String sql, Class clazz, int page, int dbAlternative) throws SQLException{
		List entities = executeQuery(sql, clazz, dbAlternative);
		// All rows are fetched first, then sliced. With 25 rows, page 2 gives rows 20 to 24, and
		// page 3 starts at min(40, 25) and is empty. Page 0 or below gives a negative start, which
		// subList rejects.
		int from = Math.min((page - 1) * PAGE_SIZE, entities.size());
		return new ArrayList(entities.subList(from, Math.min(from + PAGE_SIZE, entities.size())));
	}

	public static Object[] executeQuery(String sql, Object[] params, int dbAlternative) throws SQLException {
		Connection cnct = getConnection(dbAlternative);
		try {
			QueryRunner qRunner = new QueryRunner();
			ResultSetHandler rsHandler = new HyArrayHandler();
			Object[] rs = (Object[]) qRunner.query(cnct, sql,params, rsHandler);
			return rs;
		} finally {
			cnct.close();
		}
	}

	public static AbstractEntity executeOneRowQuery(String sql, Object[] params, Class clazz, int dbAlternative) throws SQLException
	{
		List rs = executePreparedQuery(sql, params, clazz, dbAlternative);
		// Returns the first matching bean, or null when no row matched.
		if(rs!=null&&rs.size()>0)
			return (AbstractEntity)rs.get(0);
		else
			return null;

	}

	public static List executePreparedQuery(String sql, Object[] params, Class clazz, int dbAlternative) throws SQLException{
		Connection cnct = getConnection(dbAlternative);
		try {
			QueryRunner qRunner = new QueryRunner();
			ResultSetHandler rsHandler = new BeanListHandler(clazz);
			List entities = (List) qRunner.query(cnct, sql,params, rsHandler);
			return entities;
		} finally {
			cnct.close();
		}
	}

    public static List executeQuery(String sql, Class clazz, int dbAlternative) throws SQLException {
    	Connection cnct = getConnection(dbAlternative);
		try {
			QueryRunner qRunner = new QueryRunner();
			ResultSetHandler rsHandler = new BeanListHandler(clazz);
			List entities = (List) qRunner.query(cnct, sql, rsHandler);
			return entities;
		} finally {
			cnct.close();
		}
	}

    public static void executeTransaction(Transaction txn, int dbAlternative)
    throws SQLException{
	    Connection cnct = getConnection(dbAlternative);
	    try {
	    	// Autocommit is off so every statement of the transaction commits together or not at
	    	// all.
	    	cnct.setAutoCommit(false);
			txn.execute(cnct);
		    cnct.commit();
		}catch(SQLException e){
			// Only SQLException rolls back before being rethrown; the connection is closed in
			// every case.
			cnct.rollback();
			e.printStackTrace();
			LogUtil.writeLog(e.toString());					
			throw e;
		}finally {
	        cnct.close();
		}

    }

	private static Connection getConnection(int dbAlternative) {
		Connection cnct = DatabaseUtil.getConnection(dbAlternative);
		// DatabaseUtil returns null when its DriverManager fallback fails; failing here keeps
		// callers from using a null connection.
		if(cnct==null)
			throw new RuntimeException("Cannot retrieve database connection to execute transaction.");
		return cnct;
	}

}
