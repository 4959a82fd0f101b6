/*
 * Draws a 3D pie chart from a map kept in the session under dataSourceName and writes it as a PNG
 * image straight to the servlet response, returning "none" so no view is rendered afterwards.
 */
package lanlania.action.chart;

import com.opensymphony.webwork.ServletActionContext;

import lanlania.action.AbstractAction;
import lanlania.model.AbstractModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;

public class ChartAction extends AbstractAction{
	private static final long serialVersionUID = 1L;

	private String dataSourceName;
	private String chartCaption = "";
	private int width;
	private int height;

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getChartCaption() {
		return chartCaption;
	}

	public void setChartCaption(String chartCaption) {
		this.chartCaption = chartCaption;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	protected String execute(AbstractModel model) throws Exception {
		DefaultPieDataset dataSet = makeDataSet();
		JFreeChart chart =
				ChartFactory.createPieChart3D(getChartCaption(), dataSet, false, false, false);
		chart.setBorderVisible(false);
		chart.setBackgroundPaint(Color.WHITE);
		chart.setTitle(new TextTitle("", new Font("Arial", Font.PLAIN,10)));

		if(chart!=null){
			HttpServletResponse response = ServletActionContext.getResponse();
			ServletOutputStream os = response.getOutputStream();
			// Image size comes from the width and height values set on the action, which default
			// to 0 when not set.
			BufferedImage image = chart.createBufferedImage(width, height);
			ImageIO.write(image, "png", os);
			os.flush();
			// The stream is closed here, so nothing else can be written to this response.
			os.close();
		}
		
		return "none";
	}

	private DefaultPieDataset makeDataSet() {
		DefaultPieDataset dataset = new DefaultPieDataset();
		// Each entry becomes one slice: the key's toString is the label and the value's toString
		// is parsed as a BigDecimal, so a missing map or a non-numeric value throws before any
		// output is written, and AbstractAction.execute turns that into "error".
		Map data = (Map)get(getDataSourceName());
		Iterator i = data.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			String title = entry.getKey().toString();
			BigDecimal amount = new BigDecimal(entry.getValue().toString());
			dataset.setValue(title, amount);
		}
		return dataset;
	}

	/**
	 * No model is needed; execute ignores its argument.
	 */
	protected AbstractModel createModel() {
		return null;
	}

}
