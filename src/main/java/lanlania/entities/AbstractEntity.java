/*
 * Base class for persisted entities: it holds a numeric id and a transaction mode, and `convert()`
 * turns a subclass's fields into a map from field name to SQL literal text. `convert()` collects
 * the runtime class's fields through `ReflactionUtil.retrieveFields` and skips those named by
 * `getExclusiveFields`. It calls each remaining field's getter by reflection and formats the value
 * by its type, reading the "database" key of hwak.properties to choose the date form. Subclasses
 * supply the table name and key names. They can widen the exclusion list.
 */
package lanlania.entities;

import lanlania.util.DateUtil;
import lanlania.util.PropUtil;
import lanlania.util.ReflactionUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.beanutils.MethodUtils;

public abstract class AbstractEntity implements Serializable {
    public static final String INSERT = "insert";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String SELECT = "select";

    /**
     * Defaults to INSERT; `convert()` keeps null-valued fields only when this equals UPDATE, so in
     * any other mode nulls are left out of the map.
     */
    private String txnMode = INSERT;
    /**
     * Zero until set, and left out of `convert()` by the default exclusion list.
     */
    private long id = 0L;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    // transaction mode: insert, update, delete or select
    public String getTxnMode() {
        return txnMode;
    }

    public void setTxnMode(String mode) {
        txnMode = mode;
    }

    /**
     * Empty hook that subclasses may override; it does nothing here.
     */
    public void beforeSave() {
    }

    // return table name of the object
    // need to be implemented in the derived class
    public abstract String getTableName();

    // return key name of the object
    // need to be implemented in the derived class
    public abstract List getKeyNames();

    // names of fields that are left out of convert()
    public List getExclusiveFields() {
        // A new list is built on every call, and `convert()` calls this once per field; an
        // override that drops these two names lets txnMode and id into the map.
        List sampleFields = new ArrayList();
        sampleFields.add("txnMode");
        sampleFields.add("id");
        return sampleFields;
    }

    // return name-value pair of this object
    // strings, dates and booleans are formatted as SQL literals here
    public Map convert() {
        Map value = new HashMap();
        List fields = new ArrayList();
        // The list is filled in place from the runtime class, so fields declared by the concrete
        // subclass are included.
        ReflactionUtil.retrieveFields(fields, this.getClass());
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.get(i);
            String fieldName = field.getName();
            if (!this.getExclusiveFields().contains(fieldName)) {
                String prefix = "get";
                // Only primitive boolean gets "is"; a Boolean wrapper field still uses "get". For
                // example, field "active" of type boolean calls isActive, and "name" calls
                // getName.
                if (field.getType() == boolean.class) {
                    prefix = "is";
                }
                StringBuffer sb = new StringBuffer();
                sb.append(prefix).append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1));
                String methodName = sb.toString();

                try {
                    // The properties are loaded for every field, though they are read only for
                    // Calendar and Date values.
                    Properties prop = PropUtil.getProperties("hwak.properties");
                    // The null argument array calls a no-argument getter; a missing getter throws,
                    // which the catch below rethrows.
                    Object fieldValue = MethodUtils.invokeMethod(this, methodName, null);
                    if (fieldValue instanceof String) {
                        // Quotes are doubled, then the text is wrapped: O'Brien becomes
                        // 'O''Brien'.
                        fieldValue = ((String)fieldValue).replaceAll("'", "''");
                        fieldValue = new StringBuffer("'").append(fieldValue).append("'").toString();
                    } else if (fieldValue instanceof Calendar) {
                        // With "oracle" the formatted text is stored without surrounding quotes;
                        // any other value gets a quoted 'yyyy-MM-dd HH:mm:ss' string. A missing
                        // "database" key makes this call throw, and the catch turns that into a
                        // RuntimeException.
                        if (prop.getProperty("database").equalsIgnoreCase("oracle")) {
                            fieldValue = DateUtil.calendarFormater((Calendar)fieldValue, "yyyy-mm-dd hh24:mi:ss");
                        } else {
                            String formatedDate = DateUtil.calendarFormater((Calendar)fieldValue, "yyyy-MM-dd " +
                                    "HH:mm:ss");
                            fieldValue = new StringBuffer("'").append(formatedDate).append("'").toString();
                        }
                    } else if (fieldValue instanceof Date) { // date in here is java date time
                        if (prop.getProperty("database").equalsIgnoreCase("oracle")) {
                            fieldValue = DateUtil.dateFormater((Date)fieldValue, "yyyy-mm-dd hh24:mi:ss");
                        } else {
                            String formatedDate = DateUtil.dateFormater((Date)fieldValue, "yyyy-MM-dd HH:mm:ss");
                            fieldValue = new StringBuffer("'").append(formatedDate).append("'").toString();
                        }
                    } else if (fieldValue instanceof Boolean) {
                        // Booleans become the unquoted text "1" or "0".
                        if ((Boolean) fieldValue) {
                            fieldValue = "1";
                        } else {
                            fieldValue = "0";
                        }
                    }
                    // In UPDATE mode a null is kept as a null entry; in other modes the field is
                    // left out.
                    if (fieldValue != null || txnMode.equals(UPDATE)) {
                        value.put(fieldName, fieldValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failing field aborts the whole conversion.
                    throw new RuntimeException(e);
                }
            }
        }
        return value;
    }
}
