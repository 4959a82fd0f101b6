/*
 * Exercises PrintManager's exports of one compiled report. The amounts.jrxml template on the test
 * classpath is compiled once into amounts.jasper in the manager's template directory. Each test
 * fills it with two bean rows and a title parameter, then reads back what ends up in PDF, HTML,
 * CSV, XLS or printer output using the PDF reader, POI or plain file reads. The checks look only
 * for text, not for layout.
 */
package lanlania.jasper;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.attribute.standard.PrinterName;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class PrintManagerTest {
	private static PrintManager manager;

	/**
	 * Bean row the report reads through getName and getAmount; the amount is parsed from text, so
	 * 12.50 keeps both decimals.
	 */
	public static class Row {
		private String name;
		private BigDecimal amount;

		public Row(String name, String amount) {
			this.name = name;
			this.amount = new BigDecimal(amount);
		}

		public String getName() { return name; }
		public BigDecimal getAmount() { return amount; }
	}

	@BeforeClass
	public static void compileTemplate() throws Exception {
		manager = new PrintManager();
		// Both directories are created first, because the compiled template and every output are
		// written into them.
		new File(manager.getTemplateDirectory()).mkdirs();
		new File(manager.getResultDirectory()).mkdirs();
		// Compiled once for all tests; the tests then name the template as amounts and the manager
		// finds amounts.jasper in its template directory.
		FileOutputStream out = new FileOutputStream(manager.getTemplateDirectory() + "amounts.jasper");
		JasperCompileManager.compileReportToStream(PrintManagerTest.class.getResourceAsStream("/amounts.jrxml"), out);
		out.close();
	}

	private static List rows() {
		List rows = new ArrayList();
		rows.add(new Row("apple", "12.50"));
		rows.add(new Row("pear", "7.25"));
		return rows;
	}

	private static Map titled(String title) {
		Map params = new HashMap();
		params.put("title", title);
		return params;
	}

	private static String pdfText(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		StringBuffer text = new StringBuffer();
		// PDF pages are numbered from 1, so the loop runs up to getNumberOfPages() inclusive.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text.append(extractor.getTextFromPage(i));
		return text.toString();
	}

	private static void assertHoldsRows(String text) {
		assertTrue(text, text.indexOf("apple") >= 0 && text.indexOf("12.50") >= 0);
		assertTrue(text, text.indexOf("pear") >= 0 && text.indexOf("7.25") >= 0);
	}

	@Test
	public void pdfOfBeans() throws Exception {
		// The last argument is the output path without an extension; the file read below is that
		// path plus .pdf.
		manager.printReportToPdf(rows(), "amounts", titled("Fruit"), manager.getResultDirectory() + "beans");
		String text = pdfText(new File(manager.getResultDirectory() + "beans.pdf"));
		assertTrue(text.indexOf("Fruit") >= 0);
		assertHoldsRows(text);
	}

	@Test
	public void listDataSourceReadsMaps() throws Exception {
		Map row = new HashMap();
		row.put("name", "plum");
		List maps = new ArrayList();
		maps.add(row);
		// Reads a list of maps: next steps to the following map and returns false after the last,
		// and each field value is looked up by the field's name in the current map.
		ListDataSource source = new ListDataSource(maps);
		JRDesignField field = new JRDesignField();
		field.setName("name");
		assertTrue(source.next());
		assertEquals("plum", source.getFieldValue(field));
		assertFalse(source.next());
	}

	@Test
	public void multipleReportsInOnePdf() throws Exception {
		List prints = new ArrayList();
		// preparePrint fills a report without writing it; printMultipleReportInAPDF joins the
		// filled reports into both.pdf in the result directory.
		prints.add(manager.preparePrint(rows(), "amounts", titled("First")));
		prints.add(manager.preparePrint(rows(), "amounts", titled("Second")));
		manager.printMultipleReportInAPDF(prints, "both");
		String text = pdfText(new File(manager.getResultDirectory() + "both.pdf"));
		assertTrue(text.indexOf("First") >= 0 && text.indexOf("Second") >= 0);
	}

	@Test
	public void htmlXlsAndCsvInTheResultDirectory() throws Exception {
		String dir = manager.getResultDirectory();
		// Each call writes a file named after the template, amounts.html, amounts.csv or
		// amounts.xls, into the result directory.
		manager.printReportToHtml(rows(), "amounts", titled("Fruit"));
		manager.printReportToCsv(rows(), "amounts", titled("Fruit"));
		manager.printReportToXls(rows(), "amounts", titled("Fruit"));
		assertHoldsRows(new String(Files.readAllBytes(new File(dir + "amounts.html").toPath()), "UTF-8"));
		assertHoldsRows(new String(Files.readAllBytes(new File(dir + "amounts.csv").toPath()), "UTF-8"));
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(dir + "amounts.xls")).getSheetAt(0);
		StringBuffer cells = new StringBuffer();
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
			// A sheet can skip rows, hence the null check; the cells of each row are joined as
			// text so the values can be searched.
			for (int c = 0; sheet.getRow(r) != null && c < sheet.getRow(r).getLastCellNum(); c++)
				cells.append(sheet.getRow(r).getCell(c)).append(' ');
		}
		assertHoldsRows(cells.toString());
	}

	@Test
	public void printsOnThePdfPrinter() throws Exception {
		List names = new ArrayList();
		// Printers come back as PrinterName attributes, and one named PDF must be installed for
		// the print below.
		for (int i = 0; i < manager.getPrinters().size(); i++)
			names.add(((PrinterName) manager.getPrinters().get(i)).getValue());
		assertTrue(names.toString(), names.contains("PDF"));

		File out = new File(System.getProperty("user.home"), "PDF");
		// start is set a second early, so a file stamped just before the call still counts as new.
		long start = System.currentTimeMillis() - 1000;
		manager.printReportToPrinter(rows(), "amounts", titled("Printed"), "PDF");
		File printed = null;
		// Polls up to 100 times every 200 ms, about 20 seconds, keeping the newest pdf modified
		// since start.
		for (int wait = 0; printed == null && wait < 100; wait++) {
			Thread.sleep(200);
			File[] files = out.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().endsWith(".pdf") && files[i].lastModified() >= start
						&& (printed == null || files[i].lastModified() > printed.lastModified()))
					printed = files[i];
			}
		}
		assertNotNull("no pdf printed into " + out, printed);
		// The loop ends only when two reads 300 ms apart give the same length.
		for (long size = -1; size != printed.length(); Thread.sleep(300))
			size = printed.length(); // cups-pdf may still be writing
		// Whitespace is stripped before searching, so words split by spaces or line breaks in the
		// extracted text still match.
		String text = pdfText(printed).replaceAll("\\s", "");
		assertTrue(text, text.indexOf("Printed") >= 0 && text.indexOf("apple") >= 0 && text.indexOf("7.25") >= 0);
	}
}
