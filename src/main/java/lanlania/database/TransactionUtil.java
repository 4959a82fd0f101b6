package lanlania.database;

import lanlania.entities.AbstractEntity;
import lanlania.util.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

/**
 * encapsulates methods from QueryRunner & determine which database shall be
 * handled.
 */
public class TransactionUtil {

	public static List executeQuery(String sql, Class clazz, int page, int dbAlternative) throws SQLException{
		// to be implemented
		throw new RuntimeException("to be implemented");
	}

	public static Object[] executeQuery(String sql, Object[] params, int dbAlternative) throws SQLException {
		Connection cnct = getConnection(dbAlternative);
		QueryRunner qRunner = new QueryRunner();
		ResultSetHandler rsHandler = new HyArrayHandler();
		Object[] rs = (Object[]) qRunner.query(cnct, sql,params, rsHandler);
		cnct.close();
		return rs;
	}

	public static AbstractEntity executeOneRowQuery(String sql, Object[] params, Class clazz, int dbAlternative) throws SQLException
	{
		List rs = executePreparedQuery(sql, params, clazz, dbAlternative);
		if(rs!=null&&rs.size()>0)
			return (AbstractEntity)rs.get(0);
		else
			return null;

	}

	public static List executePreparedQuery(String sql, Object[] params, Class clazz, int dbAlternative) throws SQLException{
		Connection cnct = getConnection(dbAlternative);
		QueryRunner qRunner = new QueryRunner();
		ResultSetHandler rsHandler = new BeanListHandler(clazz);
		List entities = (List) qRunner.query(cnct, sql,params, rsHandler);
		cnct.close();
		return entities;
	}

    public static List executeQuery(String sql, Class clazz, int dbAlternative) throws SQLException {
    	Connection cnct = getConnection(dbAlternative);
		QueryRunner qRunner = new QueryRunner();
		ResultSetHandler rsHandler = new BeanListHandler(clazz);
		List entities = (List) qRunner.query(cnct, sql, rsHandler);
		cnct.close();
		return entities;
	}

    public static void executeTransaction(Transaction txn, int dbAlternative)
    throws SQLException{
	    Connection cnct = getConnection(dbAlternative);
	    try {
	    	cnct.setAutoCommit(false);
			txn.execute(cnct);
		    cnct.commit();
		}catch(SQLException e){
			cnct.rollback();
			e.printStackTrace();
			LogUtil.writeLog(e.toString());					
		}finally {
	        cnct.close();
		}

    }

	private static Connection getConnection(int dbAlternative) {
		Connection cnct = DatabaseUtil.getConnection(dbAlternative);
		if(cnct==null)
			throw new RuntimeException("Cannot retrieve database connection to execute transaction.");
		return cnct;
	}

}
