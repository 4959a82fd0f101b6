/*
 * Drives the example actions through XWork action proxies the way a request would. Each call to
 * run builds a context holding the request parameters, the shared session map and an optional
 * servlet response, executes the named action and compares its result code. Before each test the
 * item table is reloaded and seeded with two rows, apple and pear. The tests cover the query
 * action's buttons, the edit action's save and load, a chart written as png, and AbstractAction's
 * warning message and bridge indexes.
 */
package example;

import static org.junit.Assert.*;

import lanlania.action.AbstractAction;
import lanlania.database.DatabaseUtil;
import lanlania.model.AbstractModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionContext;
import com.opensymphony.xwork.ActionProxy;
import com.opensymphony.xwork.ActionProxyFactory;

// the example's actions, dispatched by XWork on src/test/resources/xwork.xml
public class ActionsTest {
	/**
	 * One map serves as the session for every call in a test, so values an action stores, such as
	 * itemPrices, can be read back afterwards.
	 */
	private Map session = new HashMap();

	private static void sql(String sql) throws Exception {
		Connection cnct = DatabaseUtil.getConnection();
		cnct.createStatement().execute(sql);
		cnct.close();
	}

	@Before
	public void emptyTable() throws Exception {
		sql("runscript from 'classpath:item.sql'");
		// Deleting after the script clears any rows left by an earlier test, so counts start from
		// the two seeded rows.
		sql("delete from item");
		sql("insert into item (name, price, created) values ('apple', 12.50, now()), ('pear', 7.25, now())");
	}

	// name, value, name, value... as a browser sends them
	private static Map params(String[] namesAndValues) {
		Map params = new HashMap();
		// Each value is wrapped in a one-element String[], the form request parameters take in the
		// context; an odd-length array throws ArrayIndexOutOfBoundsException on its last name.
		for (int i = 0; i < namesAndValues.length; i += 2)
			params.put(namesAndValues[i], new String[] { namesAndValues[i + 1] });
		return params;
	}

	private ActionProxy run(String action, String[] params, String result, Object response) throws Exception {
		Map context = new HashMap();
		context.put(ActionContext.PARAMETERS, params(params));
		context.put(ActionContext.SESSION, session);
		context.put(ServletActionContext.HTTP_RESPONSE, response);
		context.put("__devMode", Boolean.FALSE); // as WebWork's dispatcher puts it
		// The namespace is empty, results are not executed and the context is cleaned up
		// afterwards; execute() returns the result code that is checked next.
		ActionProxy proxy = ActionProxyFactory.getFactory().createActionProxy("", action, context, false, true);
		assertEquals(result, proxy.execute());
		return proxy;
	}

	private ItemQueryAction query(String name, String value, String result) throws Exception {
		// Only one name and value are sent, which is enough to press one button or choose one row.
		return (ItemQueryAction) run("items", new String[] { name, value }, result, null).getAction();
	}

	private Item edit(String[] params) throws Exception {
		return ((ItemEditAction) run("item", params, "success", null).getAction()).getItem();
	}

	@Test
	public void queryActionSearchesAddsEditsAndDeletes() throws Exception {
		// Search lists both seeded rows ordered by id and puts itemPrices into the session, where
		// pear is found at 7.25.
		List items = query("buttonClicked[-1]", "Search", "success").getItems();
		assertEquals(2, items.size());
		assertEquals(new BigDecimal("7.25"), ((Map) session.get("itemPrices")).get("pear"));
		// Add answers input with editID 0, the id that ItemEditAction treats as a new item.
		assertEquals(0, query("buttonClicked[-100]", "Add", "input").getEditID());
		// items.get(1) is pear, the second row by id; choosing it with Edit hands its id to the
		// form, and Delete removes it and lists only apple.
		long id = ((Item) items.get(1)).getId();
		assertEquals(id, query("itemsChoosed[" + id + "]", "Edit", "input").getEditID());
		items = query("itemsChoosed[" + id + "]", "Delete", "success").getItems();
		assertEquals(1, items.size());
		assertEquals("apple", ((Item) items.get(0)).getName());
	}

	@Test
	public void queryActionReportsAnErrorOfTheDatabase() throws Exception {
		sql("drop table item");
		// With the table dropped the query fails, the action answers error, and its action errors
		// carry the database message naming ITEM.
		ItemQueryAction action = query("buttonClicked[-1]", "Search", "error");
		assertTrue(action.getActionErrors().toString(), action.getActionErrors().toString().indexOf("ITEM") >= 0);
	}

	@Test
	public void editActionLoadsInsertsAndUpdates() throws Exception {
		// No item.id is sent, so the id stays 0, saveData inserts, and the new id is set on the
		// item.
		long id = edit(new String[] { "item.name", "plum", "item.price", "3.5", "buttonClicked[-150]", "Save" }).getId();
		assertTrue(id > 0);
		// Sending the id back makes saveData update that same row, so the id does not change.
		assertEquals(id, edit(new String[] { "item.id", String.valueOf(id), "item.name", "prune", "item.price", "3.5",
				"buttonClicked[-150]", "Save" }).getId());
		// Sending only editID loads the row through query(long); the price comes back as 3.50
		// rather than the 3.5 sent, and created was filled in by beforeSave.
		Item item = edit(new String[] { "editID", String.valueOf(id) });
		assertEquals("prune", item.getName());
		assertEquals(new BigDecimal("3.50"), item.getPrice());
		assertNotNull(item.getCreated());
		// The two seeded rows plus the one inserted above.
		assertEquals(3, query("buttonClicked[-1]", "Search", "success").getItems().size());
	}

	@Test
	public void chartWritesAPng() throws Exception {
		Map prices = new HashMap();
		prices.put("apple", new BigDecimal("12.50"));
		prices.put("pear", new BigDecimal("7.25"));
		session.put("prices", prices);
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Collects the bytes the chart action writes, since the response below returns this stream
		// from getOutputStream.
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				png.write(b);
			}
		};
		// A dynamic proxy implements HttpServletResponse: getOutputStream gives the capturing
		// stream and every other method returns null.
		Object response = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getOutputStream") ? out : null;
					}
				});
		// dataSourceName is the session key the chart reads its data from, prices here; the width
		// and height sent must come back as the png's size.
		run("chart", new String[] { "dataSourceName", "prices", "width", "200", "height", "150" }, "none", response);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(200, image.getWidth());
		assertEquals(150, image.getHeight());
	}

	@Test
	public void warningMessageAndBridgeIndexes() throws Exception {
		AbstractAction action = new AbstractAction() {
			protected String execute(AbstractModel model) {
				return "success";
			}

			protected AbstractModel createModel() {
				return null;
			}
		};
		// The expected text shows the escaping: quote, double quote, backslash and newline get a
		// backslash, '<' becomes \x3C, and the message is wrapped in alert(...);.
		action.setWarningMessage("it's \"a\\b\"\n<i>");
		assertEquals("alert('it\\'s \\\"a\\\\b\\\"\\n\\x3Ci>');\n", action.getWarningMessage());
		// An empty message gives an empty string, with no alert.
		action.setWarningMessage("");
		assertEquals("", action.getWarningMessage());

		// The session is placed in the current ActionContext first, as the bridge indexes are
		// stored through it.
		ActionContext.getContext().setSession(session);
		action.setBridgeIndexes(Collections.singletonList("1"));
		assertEquals(Collections.singletonList("1"), action.getBridgeIndexes());
		// The first read hands the list back and the second gets null, so the value can be read
		// only once.
		assertNull(action.getBridgeIndexes());
	}
}
