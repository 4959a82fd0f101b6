/*
 * Hands out JDBC connections for numbered database alternatives, with 0 as the default. Loading
 * the class reads database.property and looks up the JNDI java:comp/env context; a lookup failure
 * is only logged and leaves envCtx null. getConnection asks JNDI for the data source named by the
 * property "datasource.jndi.name" plus the number. It falls back to DriverManager with the
 * matching driver, connection string, user name and password properties when JNDI is unavailable
 * or the lookup fails or returns null.
 */
package lanlania.database;

import lanlania.util.LogUtil;
import lanlania.util.PropUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * this class is responsible for getting a connection to database.
 * Property is stored in database.property, which can compatible
 * with local used connection getting.
 */
public class DatabaseUtil{

	private static Properties ps;
	private static Context envCtx = null;

	public static final int CONN_TO_DB_DEFAULT = 0;

	static{
		try {
			// A missing or unreadable file fails class initialization, so no method here can be
			// used afterwards.
			ps = PropUtil.getProperties("database.property");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("load database.property failed! ", e);
		}

		try {
			Context ctx = new InitialContext();
			if(ctx == null )
				throw new RuntimeException("Context cannot be initialized.");
			envCtx = (Context) ctx.lookup("java:comp/env");
			if(envCtx == null )
				throw new RuntimeException("java:comp/env context cannot be retrieved.");

		} catch (Exception e) {
			// With envCtx left null, every later call goes straight to the DriverManager fallback.
			LogUtil.writeLog(e.toString());
		}
	}

	public static Connection getConnection(){
		try {
			Connection cnct;
			if(envCtx!=null){
				try{
					String dsName = ps.getProperty("datasource.jndi.name0");
					DataSource ds = (DataSource)envCtx.lookup(dsName);
					if(ds == null ){
						LogUtil.writeLog("DataSource can't be retrieved, change to local connection creation.");
						cnct = offLineSolution(CONN_TO_DB_DEFAULT);
					}else
						cnct = ds.getConnection();
				}catch(Exception e){
					LogUtil.writeLog(e.toString());
					cnct = offLineSolution(CONN_TO_DB_DEFAULT);
				}
			}else{
				LogUtil.writeLog("envCtx==null");
				cnct = offLineSolution(CONN_TO_DB_DEFAULT);
			}

			return cnct;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Connection getConnection(int alternative) {
		// Alternative 0 shares the default path, which reads datasource.jndi.name0.
		if(alternative==CONN_TO_DB_DEFAULT)
			return getConnection();
		try {
			Connection cnct;
			if(envCtx!=null){
				try{
					// For alternative 2 the key is "datasource.jndi.name2".
					String dsName = ps.getProperty(new StringBuffer("datasource.jndi.name").append(alternative).toString());
					DataSource ds = (DataSource)envCtx.lookup(dsName);
					if(ds == null ){
						LogUtil.writeLog("(1)DataSource can't be retrieved, change to local connection creation.");
						cnct = offLineSolution(alternative);
					}else
						cnct = ds.getConnection();
				}catch(Exception e){
					LogUtil.writeLog(new StringBuffer("(1)").append(e.toString()).toString());
					cnct = offLineSolution(alternative);
				}
			}else{
				LogUtil.writeLog("envCtx==null(1)");
				cnct = offLineSolution(alternative);
			}
			return cnct;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Connection offLineSolution(int databaseChoosed){
		LogUtil.writeLog("DB connection offline solution.");
		String driver = ps.getProperty(new StringBuffer("jdbc.driver.name").append(databaseChoosed).toString());
		String connectionString = ps.getProperty(new StringBuffer("connectionString").append(databaseChoosed).toString());
		String userName = ps.getProperty(new StringBuffer("userName").append(databaseChoosed).toString());
		String password = ps.getProperty(new StringBuffer("password").append(databaseChoosed).toString());
		Connection cnct = null;
		// Driver loading and the connect share one try; any failure is logged and null is
		// returned, which TransactionUtil turns into an exception.
		try {
			Class.forName(driver).newInstance();
			cnct = DriverManager.getConnection(connectionString, userName, password);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeLog(e.toString());
		}
		return cnct;
	}

	/**
	 * Stand-alone check that opens a connection with fixed settings, without database.property,
	 * and prints it.
	 */
	public static void main(String[] args) throws Exception {
	      Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
	      Connection cnct = DriverManager.getConnection("jdbc:microsoft:sqlserver://localhost:1433","dbuser","<password>");
	      System.out.println(cnct);
	}

}
