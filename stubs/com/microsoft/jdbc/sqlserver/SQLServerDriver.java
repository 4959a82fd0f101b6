/*
 * Stand-in for the SQL Server 2000 JDBC driver and its server, which can't be had here:
 * a URL jdbc:microsoft:sqlserver://host:port is handed on to an in-memory H2 database
 * named after the host and port, with the given user and password.
 */
package com.microsoft.jdbc.sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {
	private static final String PREFIX = "jdbc:microsoft:sqlserver:";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// //host:port;properties -> host_port
		String server = url.substring(PREFIX.length()).replaceFirst("^//", "").split(";")[0];
		// URL properties after ';' are dropped here, unlike the real driver, which applies them.
		return DriverManager.getConnection("jdbc:h2:mem:" + server.replaceAll("\\W", "_") + ";DB_CLOSE_DELAY=-1", info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
