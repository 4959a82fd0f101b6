/*
 * Exercises the database layer against the note table: saving entities through AbstractAdminModel,
 * the literals convert() writes by default and with the oracle setting, master-detail
 * transactions, TransactionUtil queries and paging, connection release after failures, and
 * DatabaseUtil connections. Before each test the table is dropped and recreated, so counts start
 * from zero and ids from the first value. The last argument of each TransactionUtil call picks the
 * connection by index.
 */
package lanlania.database;

import static org.junit.Assert.*;

import lanlania.entities.AbstractEntity;
import lanlania.model.AbstractAdminModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class PersistenceTest {
	/**
	 * GregorianCalendar counts months from 0, so the 4 here shows as 05 in the expected literals.
	 */
	private static final Calendar WHEN = new GregorianCalendar(2024, 4, 6, 7, 8, 9);

	@Before
	public void createTable() throws Exception {
		Connection cnct = DatabaseUtil.getConnection();
		cnct.createStatement().execute("drop table if exists note");
		// The auto_increment id lets inserts leave id out, as convert() does, and title's
		// varchar(20) is the limit the rollback test overflows.
		cnct.createStatement().execute("create table note (id bigint auto_increment primary key, title varchar(20),"
				+ " amount decimal(10,2), created timestamp, due timestamp, done boolean, parentId bigint)");
		cnct.close();
	}

	private static Note note(String title) {
		Note note = new Note();
		note.setTitle(title);
		return note;
	}

	private static long count(String where) throws Exception {
		// executeQuery with a parameter array returns each row as an Object[], so the count is
		// cell 0 of row 0.
		Object[] rows = TransactionUtil.executeQuery("select count(*) from note " + where, new Object[0], 0);
		return ((Number) ((Object[]) rows[0])[0]).longValue();
	}

	private static Note find(long id) throws Exception {
		return (Note) TransactionUtil.executeOneRowQuery("select * from note where id = ?",
				new Object[] { new Long(id) }, Note.class, 0);
	}

	@Test
	public void saveOrUpdateInsertsUpdatesAndDeletesById() throws Exception {
		// An anonymous subclass is enough, as AbstractAdminModel declares no abstract methods.
		AbstractAdminModel model = new AbstractAdminModel() {};
		Note note = note("it's");
		note.setAmount(new BigDecimal("12.50"));
		note.setCreated(WHEN.getTime());
		note.setDone(true);
		// With no txnMode set the note is inserted, and the generated id is then set on it.
		model.saveOrUpdate(note);
		assertTrue(note.getId() > 0);
		Note row = find(note.getId());
		assertEquals("it's", row.getTitle());
		assertEquals(new BigDecimal("12.50"), row.getAmount());
		// Compared in milliseconds, so the Date saved and the value read back match whatever class
		// the row returns.
		assertEquals(WHEN.getTime().getTime(), row.getCreated().getTime());
		assertTrue(row.isDone());

		note.setTxnMode(AbstractEntity.UPDATE);
		// An update writes every column, nulls included, so the title becomes null while amount,
		// still set on the note, stays 12.50.
		note.setTitle(null);
		note.setDone(false);
		model.saveOrUpdate(note);
		row = find(note.getId());
		assertNull(row.getTitle());
		assertFalse(row.isDone());
		assertEquals(new BigDecimal("12.50"), row.getAmount());

		// A fresh note holding only an id and DELETE is enough, because the where clause takes the
		// key from getId().
		Note byId = new Note();
		byId.setId(note.getId());
		byId.setTxnMode(AbstractEntity.DELETE);
		model.saveOrUpdate(byId);
		assertNull(find(note.getId()));
	}

	@Test
	public void convertWritesSqlLiterals() throws Exception {
		Note note = note("it's");
		note.setCreated(WHEN.getTime());
		note.setDue(WHEN);
		note.setDone(true);
		Map values = note.convert();
		// A quote inside text is doubled: it's becomes 'it''s'.
		assertEquals("'it''s'", values.get("title"));
		assertEquals("'2024-05-06 07:08:09'", values.get("created"));
		assertEquals("'2024-05-06 07:08:09'", values.get("due"));
		assertEquals("1", values.get("done"));
		// On insert, null fields and id are left out of the map; after the switch to UPDATE below,
		// null fields stay in with a null value.
		assertFalse(values.containsKey("amount"));
		assertFalse(values.containsKey("id"));

		note.setTxnMode(AbstractEntity.UPDATE);
		note.setDone(false);
		values = note.convert();
		assertTrue(values.containsKey("amount"));
		assertNull(values.get("amount"));
		assertEquals("0", values.get("done"));

		// Writing hwak.properties next to the test classes switches convert() to oracle literals,
		// the to_date(...) form that DateUtil.dateFormater builds for a pattern containing hh24.
		File oracle = new File(new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()),
				"hwak.properties");
		FileWriter out = new FileWriter(oracle);
		out.write("database=oracle\n");
		out.close();
		try {
			values = note.convert();
			assertEquals("to_date('2024-05-06 07:08:09','yyyy-mm-dd hh24:mi:ss')", values.get("created"));
			assertEquals("to_date('2024-05-06 07:08:09','yyyy-mm-dd hh24:mi:ss')", values.get("due"));
		} finally {
			// Deleted in finally, so later tests get the default literals again even when an
			// assertion fails.
			oracle.delete();
		}
	}

	private static void saveMasterAndDetails(Note master, List details) throws Exception {
		// afterMasterSave runs once the master has its id, so each detail gets its parentId before
		// it is saved.
		TransactionUtil.executeTransaction(new AbstractMasterDetailTransaction(master, details) {
			public void afterMasterSave(AbstractEntity master, List detail) {
				for (int i = 0; i < detail.size(); i++)
					((Note) detail.get(i)).setParentId(new Long(master.getId()));
			}
		}, DatabaseUtil.CONN_TO_DB_DEFAULT);
	}

	@Test
	public void masterDetailTransactionCommitsOrRollsBackWhole() throws Exception {
		Note master = note("master");
		List details = new ArrayList();
		details.add(note("d1"));
		details.add(note("d2"));
		saveMasterAndDetails(master, details);
		assertEquals(2, count("where parentId = " + master.getId() + " and title like 'd%'"));
		assertEquals(1, count("where id = " + master.getId() + " and title = 'master'"));

		// Recreating the table empties it; the added detail's 31-character title overflows
		// varchar(20), so the third detail insert fails.
		createTable();
		details.add(note("a title too long for the column"));
		try {
			saveMasterAndDetails(note("master"), details);
			fail("the failed transaction was not reported");
		} catch (SQLException e) {
		}
		// Not even the master or the first two details remain, so the whole transaction was rolled
		// back.
		assertEquals(0, count(""));
	}

	@Test
	public void transactionUtilQueries() throws Exception {
		Connection cnct = DatabaseUtil.getConnection();
		// Inserts the titles n1 to n45 in id order.
		cnct.createStatement().execute("insert into note (title) select 'n' || x from system_range(1, 45)");
		cnct.close();
		assertEquals(45, TransactionUtil.executeQuery("select * from note", Note.class, 0).size());
		List rows = TransactionUtil.executePreparedQuery("select * from note where title like ?",
				new Object[] { "n1%" }, Note.class, 0);
		// n1 and n10 to n19 match 'n1%', which makes 11 rows.
		assertEquals(11, rows.size());
		assertEquals("n3", ((Note) TransactionUtil.executeOneRowQuery("select * from note where title = ?",
				new Object[] { "n3" }, Note.class, 0)).getTitle());
		// A query that finds no row returns null rather than throwing.
		assertNull(TransactionUtil.executeOneRowQuery("select * from note where title = ?",
				new Object[] { "none" }, Note.class, 0));
		Object[] arrays = TransactionUtil.executeQuery("select id, title from note where id <= ? order by id",
				new Object[] { new Long(2) }, 0);
		assertEquals(2, arrays.length);
		assertEquals("n2", ((Object[]) arrays[1])[1]);

		String sql = "select * from note order by id";
		// Pages count from 1 with 20 rows each: 45 rows make pages of 20, 20 and 5, page 2 starts
		// at n21, and page 4 is empty.
		List page1 = TransactionUtil.executeQuery(sql, Note.class, 1, 0);
		List page3 = TransactionUtil.executeQuery(sql, Note.class, 3, 0);
		assertEquals(20, page1.size());
		assertEquals("n1", ((Note) page1.get(0)).getTitle());
		assertEquals("n21", ((Note) TransactionUtil.executeQuery(sql, Note.class, 2, 0).get(0)).getTitle());
		assertEquals(5, page3.size());
		assertEquals("n45", ((Note) page3.get(4)).getTitle());
		assertTrue(TransactionUtil.executeQuery(sql, Note.class, 4, 0).isEmpty());
	}

	@Test
	public void failedQueriesCloseTheirConnection() throws Exception {
		// The session count taken before and after three failing query forms shows that each
		// failure closed its connection.
		String sessions = "select count(*) from information_schema.sessions";
		Object before = ((Object[]) TransactionUtil.executeQuery(sessions, new Object[0], 0)[0])[0];
		String bad = "select * from missing";
		try {
			TransactionUtil.executeQuery(bad, new Object[0], 0);
			fail();
		} catch (SQLException e) {
		}
		try {
			TransactionUtil.executePreparedQuery(bad, new Object[0], Note.class, 0);
			fail();
		} catch (SQLException e) {
		}
		try {
			TransactionUtil.executeQuery(bad, Note.class, 0);
			fail();
		} catch (SQLException e) {
		}
		assertEquals(before, ((Object[]) TransactionUtil.executeQuery(sessions, new Object[0], 0)[0])[0]);
	}

	@Test
	public void connectionsReachTwoDatabases() throws Exception {
		Connection first = DatabaseUtil.getConnection();
		Connection second = DatabaseUtil.getConnection(1);
		// getConnection() and getConnection(1) open two in-memory databases with different names.
		assertEquals("jdbc:h2:mem:lanlania", first.getMetaData().getURL());
		assertEquals("jdbc:h2:mem:lanlania1", second.getMetaData().getURL());
		first.close();
		second.close();
	}

	@Test
	public void mainConnectsToTheSqlServerThatTheUrlNames() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// System.out is swapped and restored in finally, so main's printed url and user can be
			// searched without the output leaking into other tests.
			DatabaseUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().indexOf("url=jdbc:h2:mem:localhost_1433 user=DBUSER") >= 0);
	}
}
