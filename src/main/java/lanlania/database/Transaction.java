/*
 * Database work run on a connection whose commit the caller controls.
 */
package lanlania.database;

import java.sql.Connection;
import java.sql.SQLException;

public interface Transaction {
	public void execute(Connection cnct)throws SQLException;
}
