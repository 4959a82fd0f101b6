package lanlania.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.RowProcessor;

/**
 * Unlike dbutils' ArrayHandler, which converts only the first row, this returns every row.
 */
public class HyArrayHandler implements ResultSetHandler {

    /**
     * The <code>RowProcessor</code> implementation to use when converting
     * rows into arrays.
     */
    private RowProcessor convert = BasicRowProcessor.instance();

    /**
     * Creates a new instance of HyArrayHandler using a
     * <code>BasicRowProcessor</code> for conversion.
     *
     * @see BasicRowProcessor
     */
    public HyArrayHandler() {
        super();
    }

    /**
     * Creates a new instance of HyArrayHandler.
     *
     * @param convert The <code>RowProcessor</code> implementation
     * to use when converting rows into arrays.
     */
    public HyArrayHandler(RowProcessor convert) {
        super();
        this.convert = convert;
    }


    /**
     * Marshalls every row of the <code>ResultSet</code> into an array.
     *
     * @param rs <code>ResultSet</code> to process.
     *
     * @return An Object[] holding one Object[] per row, or an empty Object[]
     * if there are no rows in the <code>ResultSet</code>.
     *
     * @see org.apache.commons.dbutils.ResultSetHandler#handle(java.sql.ResultSet)
     */
    public Object handle(ResultSet rs) throws SQLException {
    	 List rows = new ArrayList();
    	 while (rs.next()) {
             // Each row's columns appear in ResultSet column order.
             Object[] row = convert.toArray(rs);
             rows.add(row);
         }
         // The runtime type is Object[], not Object[][], so cast each element to Object[] rather
         // than casting the whole result. With no rows the array has length 0 and is never null.
         return rows.toArray(); //the same as List, if transform into a multiple dim array,
         //please resize it at first
    }

}
