/*
 * Fills compiled JasperReports templates with list data and sends the result to HTML, XLS, CSV or
 * PDF files, or to a named printer. The constructor loads jasper.properties from the classpath.
 * Its templatesDir and resultsDir keys are resolved by `PathUtil.getAbsolutePath`. Each list-based
 * print method first calls `preparePrint`, which loads the compiled template, wraps the records in
 * a `ListDataSource` and fills the report, then hands the filled JasperPrint to an exporter.
 */
package lanlania.jasper;

import lanlania.util.PathUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterName;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.util.JRLoader;

public class PrintManager {

	/**
	 * Being a relative name, it is looked up by Class.getResourceAsStream in the package of
	 * PrintManager.
	 */
	private final String CONFIG_PROPERTIES = "jasper.properties";
	private Properties ps;
	/**
	 * Built on the first `getPrinters()` call and reused afterwards without refresh.
	 */
	private List printers;

	public PrintManager() {
		initProperties();
	}

	private void initProperties() {
		ps = new Properties();
		try {
			ps.load(PrintManager.class.getResourceAsStream(CONFIG_PROPERTIES));

		} catch (IOException ioe) {
			throw new RuntimeException("fail to load jasper.properties file",
					ioe);
		}
	}

	public List getPrinters() {
		if (this.printers == null) {
			printers = new ArrayList();

			// Null flavor and attributes ask for every print service; each entry added is the
			// service's PrinterName attribute.
			PrintService[] services = PrintServiceLookup.lookupPrintServices(
					null, null);
			for (int i = 0; i < services.length; i++) {
				PrintService service = services[i];
				PrinterName printerName = service.getAttribute(PrinterName.class);
				printers.add(printerName);
			}
		}
		return printers;
	}

	public void printReportToYourDream() {
		System.out.println("God bless you.");
	}

	public void printReportToHtml(List records, String reportName, Map params)
			throws Exception {
		// HTML uses JasperExportManager directly rather than `exportToResultFile`, but names its
		// file the same way, for example results dir plus "sales" plus ".html".
		JasperExportManager.exportReportToHtmlFile(preparePrint(records, reportName, params),
				getResultFile(reportName, ".html"));
	}

	public void printReportToXls(List records, String reportName, Map params)
			throws Exception {
		exportToResultFile(new JRXlsExporter(), preparePrint(records, reportName, params), reportName, ".xls");
	}

	/**
	 * Sending the report directly to printer.
	 * 
	 * @param records
	 *            list of entities.
	 * @param reportName
	 *            jasper template file name in the template directory.
	 * @param params
	 *            map of params that used to print the template
	 * @param printerName
	 *            name of the printer
	 */
	public void printReportToPrinter(List records, String reportName,
			Map params, String printerName) throws Exception {
		JasperPrint jasperPrint = preparePrint(records, reportName, params);
		printReportToPrinter(jasperPrint, printerName);
	}

	public void printReportToCsv(List records, String reportName, Map params)
			throws Exception {
		exportToResultFile(new JRCsvExporter(), preparePrint(records, reportName, params), reportName, ".csv");
	}

	/**
	 * Exports many reports into one pdf in the result directory.
	 * 
	 * @param printList
	 *            Array-List that contains many JasperPrint objects.
	 * @param fileName
	 *            name of the pdf, without extension.
	 */
	public void printMultipleReportInAPDF(List printList, String fileName) throws Exception {
		// call the exporter
		JRPdfExporter exporter = new JRPdfExporter();
		// Takes already-filled JasperPrint objects, such as those from `preparePrint`, and writes
		// their pages into one file in list order.
		exporter.setParameter(JRExporterParameter.JASPER_PRINT_LIST, printList);
		String resultDir = getResultDirectory();
		// The directory and name are joined without a separator, so the result directory must end
		// with one: "/out/" and "summary" give "/out/summary.pdf".
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
								new StringBuffer(String.valueOf(resultDir)).append(fileName)
								.append(".pdf").toString());
		exporter.exportReport();
	}

	/**
	 * Saves the report as a pdf named fileName with ".pdf" appended.
	 * 
	 * @param fileName
	 *            path of the pdf, without extension.
	 */
	public void printReportToPdf(List records, String reportName, Map params,
			String fileName) throws Exception {
		// Unlike the other exports, fileName is used as given rather than placed in the result
		// directory: "a/b" becomes "a/b.pdf".
		JasperPrint print = preparePrint(records, reportName, params);
		printReportToPdf(print, new StringBuffer(String.valueOf(fileName)).append(".pdf")
				.toString());
	}

	public JasperPrint preparePrint(List records, String reportName, Map params)
			throws Exception {
		String dir = getTemplateDirectory();
		// The template path is the directory plus name plus ".jasper", for example "/tpl/" and
		// "invoice" give "/tpl/invoice.jasper"; the file must hold a compiled report for the cast
		// to succeed.
		JasperReport report = (JasperReport) JRLoader
				.loadObject(new StringBuffer(String.valueOf(dir)).append(reportName).append(
						".jasper").toString());
		// A null records list gives a data source with no rows; params goes to the fill unchanged.
		JRDataSource ds = new ListDataSource(records);
		JasperPrint print = JasperFillManager.fillReport(report, params, ds);
		return print;
	}

	public PathUtil pathUtil() {
		return new PathUtil();
	}

	public String getTemplateDirectory() {
		return PathUtil.getAbsolutePath(ps.getProperty("templatesDir"));
	}

	public String getResultDirectory() {
		return PathUtil.getAbsolutePath(ps.getProperty("resultsDir"));
	}

	// ---------------------------**Private Methods**-------------------------
	// ---------------------------------Pdf----------------------------------
	/**
	 * Exports the given Jasper Print object to a PDF file.
	 * 
	 * @param jasperPrint
	 *            the JasperPrint object to export.
	 * @param pdfPath
	 *            path of the file where the PDF file should be saved.
	 */
	private void printReportToPdf(JasperPrint jasperPrint, String pdfPath)
			throws Exception {
		JasperExportManager.exportReportToPdfFile(jasperPrint, pdfPath);
	}
	
	// ---------------------------------Files------------------------------
	private String getResultFile(String reportName, String extension) {
		// For example results dir "/out/", "sales" and ".xls" give "/out/sales.xls".
		return new StringBuffer(getResultDirectory()).append(reportName).append(extension).toString();
	}

	private void exportToResultFile(JRExporter exporter, JasperPrint jasperPrint, String reportName,
			String extension) throws Exception {
		// Both parameters must be set before `exportReport()`, which reads them.
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, getResultFile(reportName, extension));
		exporter.exportReport();
	}

	// ---------------------------------Printer-----------------------------
	/**
	 * Prints the given Jasper Print object.
	 * 
	 * @param jasperPrint
	 *            the JasperPrint object to print.
	 */
	private static void printReportToPrinter(JasperPrint jasperPrint,
			String printerName) throws Exception {
		PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
		// Every job is sent as A4 with one copy.
		printRequestAttributeSet.add(MediaSizeName.ISO_A4);
		printRequestAttributeSet.add(new Copies(1));

		PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
		// The print service is picked by this name, so it should match one reported by
		// `getPrinters()`.
		printServiceAttributeSet.add(new PrinterName(printerName, null));

		JRPrintServiceExporter exporter = new JRPrintServiceExporter();

		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(
				JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET,
				printRequestAttributeSet);
		exporter.setParameter(
				JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET,
				printServiceAttributeSet);
		// FALSE sends the job without showing a page setup dialog.
		exporter.setParameter(
				JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG,
				Boolean.FALSE);

		exporter.exportReport();
	}
}
