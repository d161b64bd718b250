/*
 * Turns rows of a JSON request into SQL INSERT and UPDATE statements and runs each call's
 * statements as one JDBC batch. Each writer loads the table's column names and type names from
 * Serverutil.getColumnames and drops request keys that are not columns. It then writes each value
 * as a literal chosen by the column type, or by a marker string such as AutoID, AutoIncrement or
 * ServerDate. Before a row is built, checkrowpresent queries the configured unique columns and, on
 * a clash, leaves the clashing column names in the shared static UniqueKey, which the caller
 * copies into its failure message. insertQuery and UpdateQueryBuilder open, commit and close their
 * own connection, while the methods that take a Connection leave commit and closing to the caller.
 * Results come back as a JSON string, normally with Status and message fields and, from several
 * insert outcomes, an Id.
 */
package com.ws.db.util;

import com.ws.common.utils.CommonUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; its one piece of state, UniqueKey, is shared by all callers.
 */
public class QueryBuilder {

    /**
     * Set by checkrowpresent to the single unique column that matched, or to the comma-joined
     * composite column names once the composite check runs, whether they matched or not; when
     * neither happens it keeps its old value. Callers read it right after a failed check to build
     * their message, so that check and the read must stay next to each other.
     */
    public static String UniqueKey = "";

    /**
     * ******************************** inserting
     *********************************************
     */
    public static String insertQuery(JSONObject data1, String tablename, String columnname, String uniquecolumname) throws Exception {
        // Inserts at most one row from the array under data1's "data" key, on a connection it
        // opens itself with auto-commit off. A non-empty uniquecolumname is handed to
        // checkrowpresent for each row until one is free of clashes. A non-empty columnname names
        // a column whose highest stored value seeds the AutoID counter. Whenever the connection
        // was obtained, it is rolled back and closed on the way out.
        Connection con = null;
        Statement st1 = null;
        Boolean status = false;
        // Name of the column that carried the AutoIncrement marker; that column is left out of the
        // INSERT and its value is read back after the commit.
        String autoIncrColmName = "";
        // Counter for the AutoID and UniqueId markers; it stays 0 when columnname is empty, so
        // those markers then write 0.
        int id = 0;
        // Starts true so that, with no unique columns configured, the first row is inserted; after
        // the loop it chooses between commit and rollback.
        Boolean inserflag = true;
        JSONObject responsestatus;
        try {

            StringBuilder st = new StringBuilder();
            StringBuilder field = new StringBuilder();
            StringBuilder value = new StringBuilder();
            con = DBManager.getInstance().getConnection();
            // Auto-commit is off so the batch and the later getReferenceId lookup share one
            // transaction that is committed only after the batch succeeds.
            con.setAutoCommit(false);
            st1 = con.createStatement();
            // The "columnames" entry lists the table's columns, and each column name maps to its
            // type name, which picks the rendering branch below.
            HashMap columtypes = Serverutil.getColumnames(tablename);
            List<String> myList = (List<String>) columtypes.get("columnames");
            // Captured once, so every ServerDate marker written by this call gets the same
            // timestamp.
            Date date = new Date();
            // The "data" value is re-parsed from its text, so it may be a JSON array or a string
            // holding one.
            JSONArray data = new JSONArray(data1.get("data").toString());
            Iterator<?> iter;
            // Number of columns already written for the current row; any value above 0 means the
            // next column needs a leading comma.
            int z = 0;
            responsestatus = new JSONObject();
            if (columnname != "" && columnname.length() > 0) {
                // Example: if the highest stored value in columnname is 41, getReferenceId returns
                // "41" and the first AutoID written is 42.
                id = Integer.parseInt(getReferenceId(con, tablename, columnname));
                id = id + 1;
            }

            for (int i = 0; i < data.length(); i++) {

                if (!uniquecolumname.equalsIgnoreCase("")) {
                    // A row that clashes on a unique column is passed over and the next row is
                    // tried, so a later row may be the one inserted.
                    inserflag = !checkrowpresent(con, tablename, data.getJSONObject(i), uniquecolumname, "");
                }

                if (inserflag) {
                    // Key order comes from the JSON object; field and value are appended in the
                    // same pass, so column names and values stay aligned.
                    iter = data.getJSONObject(i).keys();
                    String key;

                    while (iter.hasNext()) {

                        key = (String) iter.next();
                        // Keys that are not columns of the table are dropped without error.
                        if (myList.contains(key)) {
                            if (z > 0) {
                                field.append(",");
                                value.append(",");
                            }
                            Object obj = data.getJSONObject(i).get(key);
                            // Empty or single-space strings become SQL NULL whatever the column
                            // type, because these marker checks run before the type lookup.
                            if (obj.equals("") || obj.equals(" ")) {
                                field.append(key);
                                value.append("NULL");
                            } else if (obj.equals("AutoID")) {

                                // AutoID writes the counter and advances it, so two AutoID columns
                                // in the row get 42 and 43 in the example above.
                                field.append(key);
                                value.append(id);
                                id++;

                            } else if (obj.equals("UniqueId")) {
                                // UniqueId writes the counter without advancing it, so it repeats
                                // the value the next AutoID would get.
                                field.append(key);
                                value.append(id);
                            } else if (obj.equals("AutoIncrement")) {
                                // The AutoIncrement column is not written; z set to -1 becomes 0
                                // after the increment below, so the next column is written with no
                                // leading comma, as if this key had not been seen.
                                autoIncrColmName = key;
                                status = true;
                                z = -1;
                            } else if (obj.equals("ServerDate")) {

                                field.append(key);
                                value.append("'").append(CommonUtils.dateToString(date)).append("'");

                            } else if (columtypes.get(key).equals("int")) {
                                field.append(key);
                                if (obj instanceof String) {
                                    // A string value goes through numberOf, so " 15 " becomes
                                    // cast(15 AS INT), while a non-numeric string throws
                                    // NumberFormatException and ends the call; a JSON number is
                                    // appended as it is.
                                    value.append("cast(").append(numberOf(obj)).append(" AS INT)");

                                } else {
                                    value.append(obj);
                                }

                            } else if (columtypes.get(key).equals("double")) {
                                field.append(key);
                                if (obj instanceof String) {
                                    // Example: "12.50" becomes cast(12.50 AS NUMERIC(9,2)).
                                    value.append("cast(").append(numberOf(obj)).append(" AS NUMERIC(9,2))");

                                } else {
                                    value.append(obj);
                                }

                            } else if (columtypes.get(key).equals("float")) {
                                field.append(key);
                                if (obj instanceof String) {
                                    value.append("cast(").append(numberOf(obj)).append(" AS FLOAT)");

                                } else {
                                    value.append(obj);
                                }

                            } else if (columtypes.get(key).equals("smallint")) {
                                field.append(key);
                                if (obj instanceof String) {
                                    value.append("cast(").append(numberOf(obj)).append(" AS SMALLINT)");

                                } else {
                                    value.append(obj);
                                }
                            } else if (columtypes.get(key).equals("tinyint")) {
                                field.append(key);
                                if (obj instanceof String) {
                                    value.append("cast(").append(numberOf(obj)).append(" AS TINYINT)");

                                } else {
                                    value.append(obj);
                                }
                            } else if (columtypes.get(key).equals("bit")) {
                                // bit values must parse as whole numbers such as 1 or "0"; a JSON
                                // boolean yields the text true and throws NumberFormatException.
                                Integer bool = Integer.parseInt(obj.toString());
                                field.append(key);
                                value.append(bool);
                            } else if (columtypes.get(key).equals("datetime")) {
                                field.append(key);

                                // The text is parsed by CommonUtils.convertToDate and rewritten by
                                // dateToString before the cast, so the stored value follows that
                                // helper's format rather than the client's.
                                value.append("cast('").append(CommonUtils.dateToString(CommonUtils.convertToDate(obj.toString()))).append("' AS DATETIME)");

                            } else if (columtypes.get(key).toString().equalsIgnoreCase("date")) {
                                field.append(key);
                                // date columns keep only the yyyy-MM-dd part of the parsed value.
                                value.append("'").append(CommonUtils.formatDate("yyyy-MM-dd",
                                        CommonUtils.convertToDate(obj.toString()))).append("'");
                            } else if (columtypes.get(key).equals("image") || columtypes.get(key).equals("varbinary")) {
                                field.append(key);
                                // Binary values arrive as Base64 and are written as a hex literal:
                                // "AQI=" decodes to the bytes 01 02 and becomes
                                // convert(varbinary(max),0x0102).
                                byte[] b = Base64.decodeBase64(obj.toString());
                                value.append("convert(varbinary(max),0x").append(Hex.encodeHexString(b)).append(")");

                            } else {
                                field.append(key);
                                // Any other type is quoted with each single quote doubled, so
                                // O'Neil is written as 'O''Neil'.
                                String values = obj.toString().replace("'", "''");
                                value.append("'").append(values).append("'");
                            }
                            // Counted only for keys that are table columns, so dropped keys never
                            // leave a stray comma.
                            z++;

                        }

                    }
                    // Example statement: INSERT IGNORE INTO T(Name,Qty) values ('Pen',cast(3 AS
                    // INT)).
                    st.append(" INSERT IGNORE INTO ").append(tablename);
                    st.append("(").append(field).append(") ");
                    st.append("values (").append(value).append(")");
                    st1.addBatch(st.toString());
                    // The builders are emptied after batching; z is not reset because the loop
                    // ends after this row.
                    st.delete(0, st.length());
                    field.delete(0, field.length());
                    value.delete(0, value.length());
                    // only the first row that passes the unique check is inserted
                    break;
                }

            }

            if (inserflag) {
                // Commit runs only after the batch finishes without an exception; an exception
                // skips it and the finally block rolls back.
                st1.executeBatch();
                con.commit();

                if (status) {
                    // After the commit, getReferenceId reads the highest value now stored in the
                    // AutoIncrement column and that value is reported as Id.
                    id = Integer.parseInt(getReferenceId(con, tablename, autoIncrColmName));
                    responsestatus.put("Id", id);
                }
                responsestatus.put("Status", "true");
                responsestatus.put("message", "Inserted successfully");
            } else {
                // The flag is false here only when every row clashed, so the batch is empty and
                // the rollback leaves nothing behind; an empty data array instead keeps the flag
                // true and reports success with nothing inserted.
                st1.executeBatch();
                con.rollback();
                responsestatus.put("Id", 0);
                responsestatus.put("Status", "false");
                // UniqueKey holds the column names left by the last checkrowpresent call.
                responsestatus.put("message", UniqueKey + " Unique value cannot insert");
            }

        } finally {
            try {
                if (con != null) {
                    // Rolling back clears uncommitted work when an exception ends the try; after a
                    // commit there is nothing left to undo. Cleanup failures are ignored, so an
                    // exception from the try still propagates unchanged.
                    con.rollback();
                    con.close();
                }
                if (st1 != null) {
                    st1.close();
                }
            } catch (Exception e) {
            }
        }

        return responsestatus.toString();
    }

    /**
     * *********************Column reference id*******************************
     */
    public static String getReferenceId(Connection con, String tablename, String Columname) throws Exception {
        // Returns, as text, the value of Columname in the first row when the table is sorted on
        // that column descending, which is its highest value; an empty table gives "0", and per
        // JDBC a SQL NULL read by getInt also gives 0. A null connection is replaced by one from
        // DBManager. Example: stored values 3, 7 and 5 give "7".
        Statement stat = null;
        ResultSet rs = null;
        int id;
        try {
            con = (con == null) ? DBManager.getInstance().getConnection() : con;
            stat = con.createStatement();
            // Every row is selected and sorted, but only the first one is read.
            String query = "select * from " + tablename + " order by " + Columname + " desc";
            rs = stat.executeQuery(query);
            if (rs.next()) {
                id = rs.getInt(Columname);
            } else {
                id = 0;
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stat != null) {
                stat.close();
            }
        }
        return Integer.toString(id);
    }

    /**
     * ***************to check rows**********************
     */
    public static boolean checkrowpresent(Connection con, String tablename, JSONObject data, String uniquecolumname, String autoincrecolumname) throws Exception {
        // Reports whether the table already holds a row that clashes with data on the columns in
        // uniquecolumname, written as "A|B%26C|D": A and B are each checked alone, while C and D
        // are checked together. A non-empty autoincrecolumname excludes the row being edited,
        // either as a JSON object whose "where" text is negated or as a key column whose value in
        // data is excluded. Each named column must be a key of data and a typed column of the
        // table, or a lookup throws.
        PreparedStatement ps = null;
        ResultSet rs = null;
        Boolean status = false;
        String uniquecolum;
        String[] or_columns;
        String compositcolum = "";
        String[] compositecolumns;
        String selectquery;
        // Set when a single column matched; it keeps the composite query from running.
        Boolean isOurSuccess = false;
        try {
            HashMap columtypes = Serverutil.getColumnames(tablename);

            // "%26" separates the individually unique columns from the composite unique columns
            if (uniquecolumname.indexOf("%26") != -1) {

                // Either side of "%26" may be empty, which leaves that kind of check out; "%26C|D"
                // splits into "" and "C|D", giving only the composite check.
                if (uniquecolumname.split("%26")[0].length() > 0) {
                    uniquecolum = uniquecolumname.split("%26")[0];
                } else {
                    uniquecolum = "";
                }
                if (uniquecolumname.split("%26")[1].length() > 0) {
                    compositcolum = uniquecolumname.split("%26")[1];
                } else {
                    compositcolum = "";
                }

            } else {
                // Without "%26" each listed column is checked on its own.
                uniquecolum = uniquecolumname;
            }
            // An empty string splits into one empty element, which the checks below treat as no
            // columns.
            or_columns = uniquecolum.split("\\|");
            compositecolumns = compositcolum.split("\\|");

            // The composite query is started here and extended through the composite loop.
            String selectqueryforcomposite = "select * from " + tablename + " where ( ";
            if (or_columns.length > 0 && !or_columns[0].toString().equalsIgnoreCase("")) {
                for (int i = 0; i < or_columns.length; i++) {

                    selectquery = "select * from " + tablename + " where ( ";
                    // Each value is compared as a quoted literal, numbers included; a row with
                    // Code "X1" gives select * from T where ( Code = 'X1') .
                    selectquery += or_columns[i] + " = '";

                    // datetime and date values are normalised through the same CommonUtils calls
                    // the builders use when writing them.
                    if (columtypes.get(or_columns[i]).toString().equalsIgnoreCase("datetime")) {
                        selectquery += CommonUtils.dateToString(CommonUtils.convertToDate(data.get(or_columns[i]).toString())) + "'";
                    } else if (columtypes.get(or_columns[i]).toString().equalsIgnoreCase("date")) {
                        selectquery += CommonUtils.formatDate("yyyy-MM-dd",
                                CommonUtils.convertToDate(data.get(or_columns[i]).toString())) + "'";

                    } else {
                        selectquery += data.get(or_columns[i]).toString().replace("'", "''") + "'";
                    }

                    selectquery += ") ";

                    // The exclusion keeps the row being updated from being reported as a clash
                    // with itself.
                    if (!autoincrecolumname.equalsIgnoreCase("")) {
                        if (isJSON(autoincrecolumname)) {
                            JSONObject obj = new JSONObject(autoincrecolumname);
                            // Each "=" in the request's where text becomes "!=", so a where of
                            // Id=5 appends AND Id!=5.
                            selectquery += " AND " + obj.get("where").toString().replaceAll("=", "!=");
                        } else if (!data.get(autoincrecolumname).toString().equalsIgnoreCase("")) {
                            // A plain column name excludes the row's own key value instead, e.g.
                            // Id 17 appends AND Id!= 17; the value goes through numberOf, so it
                            // must be numeric, and an empty value appends nothing.
                            selectquery += " AND " + autoincrecolumname + "!= " + numberOf(data.get(autoincrecolumname));
                        }

                    }
                    // The previous statement is closed before the next single-column query is
                    // prepared.
                    if (ps != null) {
                        ps.close();
                    }
                    // The values sit in the query text, so no parameters are bound.
                    ps = con.prepareStatement(selectquery);

                    rs = ps.executeQuery();
                    // The first single column with a match ends the loop and becomes UniqueKey;
                    // later single columns are not queried.
                    if (rs.next()) {

                        status = true;
                        isOurSuccess = true;
                        UniqueKey = or_columns[i];
                        break;
                    } else {
                        status = false;
                        isOurSuccess = false;
                    }

                }
            }

            // Composite columns are queried only when no single column matched.
            if (compositecolumns.length > 0 && !isOurSuccess) {
                if (!compositecolumns[0].toString().equalsIgnoreCase("")) {

                    // UniqueKey is rebuilt from the composite names before the query runs, so it
                    // changes even when no composite match is found.
                    UniqueKey = "";
                    for (int i = 0; i < compositecolumns.length; i++) {

                        if (i > 0) {
                            // Composite conditions are joined with AND: for Dept|Grade with values
                            // HR and 2 the query is select * from T where ( Dept = 'HR' AND Grade
                            // = '2') and UniqueKey becomes Dept,Grade.
                            selectqueryforcomposite += " AND ";
                            UniqueKey += ",";

                        }
                        UniqueKey += compositecolumns[i];
                        selectqueryforcomposite += compositecolumns[i] + " = '";
                        if (columtypes.get(compositecolumns[i]).toString().equalsIgnoreCase("datetime")) {
                            selectqueryforcomposite += CommonUtils.dateToString(CommonUtils.convertToDate(data.get(compositecolumns[i]).toString())) + "'";
                        } else if (columtypes.get(compositecolumns[i]).toString().equalsIgnoreCase("date")) {
                            selectqueryforcomposite += CommonUtils.formatDate("yyyy-MM-dd",
                                    CommonUtils.convertToDate(data.get(compositecolumns[i]).toString())) + "'";

                        } else {
                            selectqueryforcomposite += data.get(compositecolumns[i]).toString().replace("'", "''") + "'";
                        }

                    }
                    selectqueryforcomposite += ")";
                    // The same exclusion as for single columns is appended after the closing
                    // parenthesis.
                    if (!autoincrecolumname.equalsIgnoreCase("")) {
                        if (isJSON(autoincrecolumname)) {
                            JSONObject obj = new JSONObject(autoincrecolumname);
                            selectqueryforcomposite += " AND " + obj.get("where").toString().replaceAll("=", "!=");
                        } else if (!data.get(autoincrecolumname).toString().equalsIgnoreCase("")) {
                            selectqueryforcomposite += " AND " + autoincrecolumname + "!= " + numberOf(data.get(autoincrecolumname));
                        }

                    }
                    if (ps != null) {
                        ps.close();
                    }
                    ps = con.prepareStatement(selectqueryforcomposite);
                    rs = ps.executeQuery();
                    // When the composite query runs, status comes from it alone.
                    if (rs.next()) {
                        status = true;
                    } else {
                        status = false;
                    }
                }
            }

        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }

        // With no columns on either side no query runs and false is returned.
        return status;

    }

    /**
     * ********************Update*************************************
     */
    public static String UpdateQueryBuilder(JSONObject json1, String tablename, String uniquecolumname, String autoinccolumname) throws Exception {
        // Updates the table with each row of json1's "data" array, all under one condition taken
        // from json1's "where" value, which must itself be a JSON object with a "where" key
        // holding SQL condition text, e.g. {"where":"Id=5"}. It opens its own connection with
        // auto-commit off, checks each row against uniquecolumname before building it, and commits
        // only when the last checked row passed.
        Connection con = null;
        Statement st1 = null;
        JSONObject responsestatus = null;
        Date date = new Date();
        Boolean updateflag = true;
        // Column metadata is loaded before the try, so a failure here happens before any
        // connection is opened.
        HashMap columtypes = Serverutil.getColumnames(tablename);

        List<String> myList = (List<String>) columtypes.get("columnames");
        try {
            String s = json1.get("data").toString();
            String wherecondition = json1.get("where").toString();
            // requestwhere is the parsed wrapper; its inner "where" text is placed after WHERE for
            // every row.
            JSONObject requestwhere = new JSONObject(wherecondition);
            responsestatus = new JSONObject();
            StringBuilder st = new StringBuilder();
            StringBuilder field = new StringBuilder();
            StringBuilder where = new StringBuilder();
            JSONArray jsonArray = new JSONArray(s);
            con = DBManager.getInstance().getConnection();
            con.setAutoCommit(false);
            st1 = con.createStatement();

            for (int j = 0; j < jsonArray.length(); j++) {

                if (!uniquecolumname.equalsIgnoreCase("")) {
                    // The whole where wrapper is passed as the exclusion, so checkrowpresent
                    // negates its condition and the row being updated does not clash with itself.
                    updateflag = !checkrowpresent(con, tablename, jsonArray.getJSONObject(j), uniquecolumname, json1.get("where").toString());
                }
                // On a clash the loop stops; rows batched before it still run below but are then
                // rolled back.
                if (!updateflag) {
                    responsestatus.put("Status", "false");
                    responsestatus.put("message", UniqueKey + " Unique Value Cannot Update");
                    break;
                } else {
                    Iterator<?> iter1 = jsonArray.getJSONObject(j).keys();
                    String key;
                    int itr = 0;
                    // For updates the SET keyword lives in field, so the statement below appends
                    // field straight after the table name.
                    field.append(" set ");
                    while (iter1.hasNext()) {
                        key = (String) iter1.next();

                        if (myList.contains(key)) {
                            if (itr > 0) {
                                field.append(",");
                            }
                            field.append(key).append("=");
                            Object returnvalue = jsonArray.getJSONObject(j).get(key);
                            // Only the exact empty string means NULL here; a single space is not
                            // turned into NULL, and the AutoID, UniqueId and AutoIncrement markers
                            // get no special handling.
                            if (returnvalue.equals("")) {
                                field.append("NULL");
                            } else if (returnvalue.equals("ServerDate")) {
                                field.append("'").append(CommonUtils.dateToString(date)).append("'");

                            } else if (columtypes.get(key).equals("int")) {
                                if (returnvalue instanceof String) {
                                    // String values for numeric columns pass through numberOf just
                                    // as in the insert builders.
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS INT)");

                                } else {
                                    field.append(returnvalue);
                                }
                            } else if (columtypes.get(key).equals("double")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS NUMERIC(9,2))");

                                } else {
                                    field.append(returnvalue);
                                }
                            } else if (columtypes.get(key).equals("float")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS FLOAT)");

                                } else {
                                    field.append(returnvalue);
                                }

                            } else if (columtypes.get(key).equals("smallint")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS SMALLINT)");

                                } else {
                                    field.append(returnvalue);
                                }

                            } else if (columtypes.get(key).equals("tinyint")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS TINYINT)");

                                } else {
                                    field.append(returnvalue);
                                }

                            } else if (columtypes.get(key).equals("bit")) {
                                // bit values must parse as whole numbers, as in the insert
                                // builders.
                                Integer bool = Integer.parseInt(returnvalue.toString());
                                field.append(bool);
                            } else if (columtypes.get(key).equals("datetime")) {
                                field.append("cast('").append(CommonUtils.dateToString(CommonUtils.convertToDate(returnvalue.toString()))).append("' AS DATETIME)");
                            } else if (columtypes.get(key).toString().equalsIgnoreCase("date")) {
                                field.append("'").append(CommonUtils.formatDate("yyyy-MM-dd",
                                        CommonUtils.convertToDate(returnvalue.toString()))).append("'");
                            } else if (columtypes.get(key).equals("image") || columtypes.get(key).equals("varbinary")) {
                                byte[] b1 = Base64.decodeBase64(returnvalue.toString());
                                field.append("convert(varbinary(max),0x").append(Hex.encodeHexString(b1)).append(")");
                            } else {
                                String values = returnvalue.toString().replace("'", "''");
                                field.append("'").append(values).append("'");
                            }

                            itr++;
                        }

                    }
                    // Example: update T set Name='Pen',Qty=cast(3 AS INT) where Id=5.
                    st.append("update ").append(tablename);
                    st.append(field);
                    st.append(" where ");
                    // The condition text is used as given, only trimmed.
                    st.append(requestwhere.get("where").toString().trim());

                    String query = st.toString();
                    st1.addBatch(query);
                    st.delete(0, st.length()); // clear the query
                    where.delete(0, where.length()); // clear the where query
                    field.delete(0, field.length()); // clear the field
                    // Status is rewritten for each row, so the last row sets it unless a clash
                    // breaks the loop.
                    responsestatus.put("Status", "true");
                    responsestatus.put("message", "Updated SuccessFully");
                }

            } // end of for
            // updateflag reflects only the last checked row, which is the row that stopped the
            // loop if any did; with an empty data array it stays true, the empty batch is
            // committed and the reply is {}.
            if (updateflag) {
                st1.executeBatch();
                con.commit();
            } else {
                // Running the batch and then rolling back leaves no change from this call.
                st1.executeBatch();
                con.rollback();
            }

        } finally {
            try {
                if (con != null) {
                    // As in insertQuery, a rollback after a commit has nothing to undo, and
                    // cleanup errors are ignored.
                    con.rollback();
                    con.close();
                }
                if (st1 != null) {
                    st1.close();
                }
            } catch (Exception e) {
            }

        }
        return responsestatus.toString();
    }

    /**
     * **************************Update with connection ****************************
     */
    public static String UpdateQueryBuilder_withconection(Connection con, JSONObject json1, String tablename, String uniquecolumname, String autoinccolumname) throws Exception {
        // Builds updates exactly as UpdateQueryBuilder does, but on the caller's connection: it
        // neither commits, rolls back nor closes it, so the caller decides whether the batched
        // updates stay.
        Statement st1 = null;
        JSONObject responsestatus = null;
        Date date = new Date();
        Boolean updateflag = true;
        HashMap columtypes = Serverutil.getColumnames(tablename);

        List<String> myList = (List<String>) columtypes.get("columnames");
        try {
            String s = json1.get("data").toString();
            String wherecondition = json1.get("where").toString();
            JSONObject requestwhere = new JSONObject(wherecondition);
            responsestatus = new JSONObject();
            StringBuilder st = new StringBuilder();
            StringBuilder field = new StringBuilder();
            StringBuilder where = new StringBuilder();
            JSONArray jsonArray = new JSONArray(s);
            st1 = con.createStatement();

            for (int j = 0; j < jsonArray.length(); j++) {

                if (!uniquecolumname.equalsIgnoreCase("")) {
                    // The where wrapper doubles as the clash-check exclusion, as in
                    // UpdateQueryBuilder.
                    updateflag = !checkrowpresent(con, tablename, jsonArray.getJSONObject(j), uniquecolumname, json1.get("where").toString());
                }
                // On a clash the loop stops, but rows batched before it are still executed below
                // and remain in the caller's transaction.
                if (!updateflag) {
                    responsestatus.put("Status", "false");
                    responsestatus.put("message", UniqueKey + " Unique Value Cannot Update");
                    break;
                } else {
                    Iterator<?> iter1 = jsonArray.getJSONObject(j).keys();
                    String key;
                    int itr = 0;
                    field.append(" set ");
                    while (iter1.hasNext()) {
                        key = (String) iter1.next();
                        if (myList.contains(key)) {
                            if (itr > 0) {
                                field.append(",");
                            }
                            field.append(key).append("=");
                            Object returnvalue = jsonArray.getJSONObject(j).get(key);
                            if (returnvalue.equals("")) {
                                field.append("NULL");
                            } else if (returnvalue.equals("ServerDate")) {
                                field.append("'").append(CommonUtils.dateToString(date)).append("'");

                            } else if (columtypes.get(key).equals("int")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS INT)");

                                } else {
                                    field.append(returnvalue);
                                }
                            } else if (columtypes.get(key).equals("double")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS NUMERIC(9,2))");

                                } else {
                                    field.append(returnvalue);
                                }
                            } else if (columtypes.get(key).equals("float")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS FLOAT)");

                                } else {
                                    field.append(returnvalue);
                                }

                            } else if (columtypes.get(key).equals("smallint")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS SMALLINT)");

                                } else {
                                    field.append(returnvalue);
                                }

                            } else if (columtypes.get(key).equals("tinyint")) {
                                if (returnvalue instanceof String) {
                                    field.append("cast(").append(numberOf(returnvalue)).append(" AS TINYINT)");

                                } else {
                                    field.append(returnvalue);
                                }

                            } else if (columtypes.get(key).equals("bit")) {
                                Integer bool = Integer.parseInt(returnvalue.toString());
                                field.append(bool);
                            } else if (columtypes.get(key).equals("datetime")) {
                                field.append("cast('").append(CommonUtils.dateToString(CommonUtils.convertToDate(returnvalue.toString()))).append("' AS DATETIME)");
                            } else if (columtypes.get(key).toString().equalsIgnoreCase("date")) {
                                field.append("'").append(CommonUtils.formatDate("yyyy-MM-dd",
                                        CommonUtils.convertToDate(returnvalue.toString()))).append("'");
                            } else if (columtypes.get(key).equals("image") || columtypes.get(key).equals("varbinary")) {
                                byte[] b1 = Base64.decodeBase64(returnvalue.toString());
                                field.append("convert(varbinary(max),0x").append(Hex.encodeHexString(b1)).append(")");
                            } else {
                                String values = returnvalue.toString().replace("'", "''");
                                field.append("'").append(values).append("'");
                            }

                            itr++;
                        }

                    }
                    st.append("update ").append(tablename);
                    st.append(field);
                    st.append(" where ");
                    st.append(requestwhere.get("where").toString().trim());

                    String query = st.toString();
                    st1.addBatch(query);
                    st.delete(0, st.length()); // clear the query
                    where.delete(0, where.length()); // clear the where query
                    field.delete(0, field.length()); // clear the field
                    responsestatus.put("Status", "true");
                    responsestatus.put("message", "Updated SuccessFully");
                }

            } // end of for
            // Both branches run the batch; commit or rollback is left to the caller.
            if (updateflag) {
                st1.executeBatch();
            } else {
                st1.executeBatch();
            }

        } finally {

            // Only the statement is closed, and a failure while closing it is ignored.
            if (st1 != null) {
                try {
                    st1.close();
                } catch (Exception e) {
                }
            }
        }
        return responsestatus.toString();
    }

    /**
     * *******************multiple insert with connection*************************
     *********************************************
     */
    public static String multipleinsert(Connection con, JSONArray data1, String tablename, String columnname, String uniquecolumname) throws Exception {
        // Inserts the rows of data1 on the caller's connection, which it neither commits nor
        // closes. Each row is checked against uniquecolumname; the first clash stops the loop, and
        // since the batch runs only when the flag is still true, no row from this call is written
        // then.
        Statement st1 = null;
        Boolean status = false;
        String autoIncrColmName = "";
        // Shared across rows: with a stored maximum of 41 and one AutoID column per row, two rows
        // get 42 and 43.
        int id = 0;
        JSONObject responsestatus;
        try {

            StringBuilder st = new StringBuilder();
            StringBuilder field = new StringBuilder();
            StringBuilder value = new StringBuilder();
            st1 = con.createStatement();
            Boolean multiinserflag = true;
            HashMap columtypes = Serverutil.getColumnames(tablename);
            List<String> myList = (List<String>) columtypes.get("columnames");
            Date date = new Date();
            JSONArray data = data1;
            Iterator<?> iter;
            int z = 0;
            responsestatus = new JSONObject();
            if (columnname != "" && columnname.length() > 0) {
                id = Integer.parseInt(getReferenceId(con, tablename, columnname));
                id = id + 1;
            }

            for (int i = 0; i < data.length(); i++) {
                if (!uniquecolumname.equalsIgnoreCase("")) {
                    multiinserflag = !checkrowpresent(con, tablename, data.getJSONObject(i), uniquecolumname, "");
                }
                if (!multiinserflag) {
                    break;
                } else {
                    iter = data.getJSONObject(i).keys();
                    String key;

                    while (iter.hasNext()) {

                        key = (String) iter.next();
                        if (myList.contains(key)) {
                            if (z > 0) {
                                field.append(",");
                                value.append(",");
                            }
                            Object object = data.getJSONObject(i).get(key);
                            // Values are rendered exactly as in insertQuery, branch for branch.
                            if (object.equals("") || object.equals(" ")) {
                                field.append(key);
                                value.append("NULL");
                            } else if (object.equals("AutoID")) {

                                field.append(key);
                                value.append(id);
                                id++;

                            } else if (object.equals("UniqueId")) {
                                field.append(key);
                                value.append(id);

                            } else if (object.equals("AutoIncrement")) {
                                autoIncrColmName = key;
                                status = true;
                                z = -1;
                            } else if (object.equals("ServerDate")) {
                                field.append(key);
                                value.append("'").append(CommonUtils.dateToString(date)).append("'");

                            } else if (columtypes.get(key).equals("int")) {
                                field.append(key);
                                if (object instanceof String) {
                                    value.append("cast(").append(numberOf(object)).append(" AS INT)");

                                } else {
                                    value.append(object);
                                }

                            } else if (columtypes.get(key).equals("double")) {
                                field.append(key);
                                if (object instanceof String) {
                                    value.append("cast(").append(numberOf(object)).append(" AS NUMERIC(9,2))");

                                } else {
                                    value.append(object);
                                }
                            } else if (columtypes.get(key).equals("float")) {
                                field.append(key);
                                if (object instanceof String) {
                                    value.append("cast(").append(numberOf(object)).append(" AS FLOAT)");

                                } else {
                                    value.append(object);
                                }

                            } else if (columtypes.get(key).equals("smallint")) {
                                field.append(key);
                                if (object instanceof String) {
                                    value.append("cast(").append(numberOf(object)).append(" AS SMALLINT)");

                                } else {
                                    value.append(object);
                                }
                            } else if (columtypes.get(key).equals("tinyint")) {
                                field.append(key);
                                if (object instanceof String) {
                                    value.append("cast(").append(numberOf(object)).append(" AS TINYINT)");

                                } else {
                                    value.append(object);
                                }
                            } else if (columtypes.get(key).equals("bit")) {
                                Integer bool = Integer.parseInt(object.toString());
                                field.append(key);
                                value.append(bool);
                            } else if (columtypes.get(key).equals("datetime")) {
                                field.append(key);
                                value.append("cast('").append(CommonUtils.dateToString(CommonUtils.convertToDate(object.toString()))).append("' AS DATETIME)");

                            } else if (columtypes.get(key).toString().equalsIgnoreCase("date")) {
                                field.append(key);
                                value.append("'").append(CommonUtils.formatDate("yyyy-MM-dd",
                                        CommonUtils.convertToDate(object.toString()))).append("'");
                            } else if (columtypes.get(key).equals("image") || columtypes.get(key).equals("varbinary")) {
                                field.append(key);
                                byte[] b = Base64.decodeBase64(object.toString());
                                value.append("convert(varbinary(max),0x").append(Hex.encodeHexString(b)).append(")");

                            } else {
                                field.append(key);
                                String values = object.toString().replace("'", "''");
                                value.append("'").append(values).append("'");
                            }
                            z++;

                        }

                    }
                    // Each row adds its own INSERT to the batch.
                    st.append("insert Ignore into ").append(tablename);
                    st.append("(").append(field).append(") ");
                    st.append("values (").append(value).append(")");
                    st1.addBatch(st.toString());
                    st.delete(0, st.length());
                    field.delete(0, field.length());
                    value.delete(0, value.length());
                    // z is reset so the next row's first column has no leading comma.
                    z = 0;
                }
            }
            // The flag is still true when every row passed or the array was empty; an empty array
            // reports success with nothing inserted.
            if (multiinserflag) {
                st1.executeBatch();
                if (status) {
                    // With an AutoIncrement marker, Id is the column's highest value after the
                    // batch, read on the same connection inside the caller's transaction.
                    id = Integer.parseInt(getReferenceId(con, tablename, autoIncrColmName));
                }
                // Without that marker Id is the counter as left after the last AutoID, e.g. 44
                // after the two rows in the example above.
                responsestatus.put("Id", id);
                responsestatus.put("Status", "true");
                responsestatus.put("message", "Inserted Success Fully");
            } else {
                // The batched statements are discarded when the statement is closed, so no row
                // from this call is written.
                responsestatus.put("Id", 0);
                responsestatus.put("Status", "false");
                responsestatus.put("message", UniqueKey + " Unique Value Canot Insert");
            }

        } finally {
            if (st1 != null) {
                try {
                    st1.close();
                } catch (Exception e) {
                }
            }
        }

        return responsestatus.toString();

    }

    /**
     * *******************InsertorUpdate for particular array with
     * connection*************************
     *********************************************
     */
    public static String InsertorUpdate(Connection con, JSONArray data1, String tablename, String columnname, String updatecolumname, String Autoincrementcolumname, String uniquecolumname) throws Exception {
        // Writes each row of data1 on the caller's connection, as an UPDATE when every key column
        // in updatecolumname (names joined by "_") has a value, and as an INSERT otherwise. Each
        // row is first checked against uniquecolumname with updatecolumname as the exclusion; the
        // first clash stops the loop, yet rows batched before it are still executed. The batch is
        // wrapped in SET FOREIGN_KEY_CHECKS=0 and =1, and committing and closing the connection
        // are left to the caller.
        Statement st1 = null;
        try {
            Boolean status = false;
            Boolean isupdate = false;
            Boolean insorupfalg = true;
            HashMap columtypes;
            int id = 0;
            StringBuilder st = new StringBuilder();
            StringBuilder field = new StringBuilder();
            StringBuilder value = new StringBuilder();
            st1 = con.createStatement();
            columtypes = Serverutil.getColumnames(tablename);
            List<String> myList = (List<String>) columtypes.get("columnames");
            Date date = new Date();
            JSONArray data = data1;
            Iterator<?> iter;
            String where = "";
            int z = 0;
            JSONObject responsestatus = new JSONObject();
            if (columnname != "" && columnname.length() > 0) {
                id = Integer.parseInt(getReferenceId(con, tablename, columnname));
                id = id + 1;
            }

            for (int i = 0; i < data.length(); i++) {

                if (!uniquecolumname.equalsIgnoreCase("")) {
                    // The check runs before the key columns are removed below, so the exclusion
                    // can still read the row's key value.
                    insorupfalg = !checkrowpresent(con, tablename, data.getJSONObject(i), uniquecolumname, updatecolumname);
                }
                if (!insorupfalg) {
                    break;
                } else {
                    // isupdate is reset for each row, so each row picks insert or update on its
                    // own.
                    isupdate = false;

                    if (updatecolumname != "") {
                        where = "";
                        // Example with "DeptId_Code": for a row with DeptId 4 and Code 9 the
                        // condition becomes DeptId=4 and Code=9 and isupdate is true; if Code is
                        // missing or empty, isupdate turns false and the row is inserted.
                        String[] s = updatecolumname.split("_");
                        for (int k = 0; k < s.length; k++) {
                            if (k > 0) {
                                where += " and ";
                            }
                            // every key column needs a value for an update
                            if (data.getJSONObject(i).has(s[k])) {
                                // Key values go through numberOf, so a non-numeric key throws
                                // NumberFormatException.
                                if (!data.getJSONObject(i).get(s[k]).toString().equalsIgnoreCase("")) {
                                    where += s[k] + "=" + numberOf(data.getJSONObject(i).get(s[k]));
                                    // The first key starts isupdate and later keys can only keep
                                    // it; a key without a value clears it, and no later key can
                                    // set it again.
                                    isupdate = k == 0 || isupdate;
                                } else {
                                    isupdate = false;
                                }
                            } else {
                                isupdate = false;
                            }
                            // Key columns are removed from the row in both modes, so they never
                            // appear in the SET list or in an insert's column list.
                            data.getJSONObject(i).remove(s[k]);
                        }
                    }

                    if (isupdate) {
                        // An update drops CreatedBy and CreatedDate so the stored values of those
                        // columns are left unchanged.
                        if (data.getJSONObject(i).has("CreatedBy")) {
                            data.getJSONObject(i).remove("CreatedBy");
                        }
                        if (data.getJSONObject(i).has("CreatedDate")) {
                            data.getJSONObject(i).remove("CreatedDate");
                        }
                    }

                    iter = data.getJSONObject(i).keys();
                    String key;
                    while (iter.hasNext()) {
                        key = (String) iter.next();
                        if (myList.contains(key)) {
                            // In update mode only field is used, holding key = value pairs; in
                            // insert mode names go to field and values to value.
                            if (z > 0) {
                                if (isupdate) {
                                    field.append(",");
                                } else {
                                    field.append(",");
                                    value.append(",");
                                }

                            }
                            Object object = data.getJSONObject(i).get(key);
                            if (object.equals("") || object.equals(" ")) {
                                if (isupdate) {
                                    field.append(key).append("=").append("NULL");
                                } else {
                                    field.append(key);
                                    value.append("NULL");
                                }

                            } else if (object.equals("AutoID")) {
                                if (isupdate) {
                                    field.append(key).append(" = ").append(id);
                                } else {
                                    field.append(key);
                                    value.append(id);
                                }

                                id++;

                            } else if (object.equals("UniqueId")) {
                                if (isupdate) {
                                    field.append(key).append(" = ").append(id);
                                } else {
                                    field.append(key);
                                    value.append(id);
                                }
                            } else if (object.equals("AutoIncrement")) {
                                // The AutoIncrement column is left out in both modes; its new key
                                // is read back from getGeneratedKeys after the batch.
                                status = true;
                                z = -1;
                            } else if (object.equals("ServerDate")) {
                                if (isupdate) {
                                    field.append(key).append(" = ").append("'").append(CommonUtils.dateToString(date)).append("'");
                                } else {
                                    field.append(key);
                                    value.append("'").append(CommonUtils.dateToString(date)).append("'");
                                }

                            } else if (columtypes.get(key).equals("int")) {
                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    if (object instanceof String) {
                                        field.append("cast(").append(numberOf(object)).append(" AS INT)");

                                    } else {
                                        field.append(object);
                                    }

                                } else {
                                    field.append(key);
                                    if (object instanceof String) {
                                        value.append("cast(").append(numberOf(object)).append(" AS INT)");

                                    } else {
                                        value.append(object);
                                    }
                                }

                            } else if (columtypes.get(key).equals("double")) {
                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    if (object instanceof String) {
                                        field.append("cast(").append(numberOf(object)).append(" AS NUMERIC(9,2))");

                                    } else {
                                        field.append(object);
                                    }

                                } else {
                                    field.append(key);
                                    if (object instanceof String) {
                                        value.append("cast(").append(numberOf(object)).append(" AS NUMERIC(9,2))");

                                    } else {
                                        value.append(object);
                                    }

                                }
                            } else if (columtypes.get(key).equals("float")) {
                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    if (object instanceof String) {
                                        field.append("cast(").append(numberOf(object)).append(" AS FLOAT)");

                                    } else {
                                        field.append(object);
                                    }

                                } else {
                                    field.append(key);
                                    if (object instanceof String) {
                                        value.append("cast(").append(numberOf(object)).append(" AS FLOAT)");

                                    } else {
                                        value.append(object);
                                    }

                                }

                            } else if (columtypes.get(key).equals("smallint")) {
                                if (isupdate) {
                                    field.append(key).append('=');
                                    if (object instanceof String) {
                                        field.append("cast(").append(numberOf(object)).append(" AS SMALLINT)");

                                    } else {
                                        field.append(object);
                                    }

                                } else {
                                    field.append(key);
                                    if (object instanceof String) {
                                        value.append("cast(").append(numberOf(object)).append(" AS SMALLINT)");

                                    } else {
                                        value.append(object);
                                    }
                                }

                            } else if (columtypes.get(key).equals("tinyint")) {
                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    if (object instanceof String) {
                                        field.append("cast(").append(numberOf(object)).append(" AS TINYINT)");

                                    } else {
                                        field.append(object);
                                    }
                                } else {
                                    field.append(key);
                                    if (object instanceof String) {
                                        value.append("cast(").append(numberOf(object)).append(" AS TINYINT)");

                                    } else {
                                        value.append(object);
                                    }
                                }

                            } else if (columtypes.get(key).equals("bit")) {
                                Integer bool = Integer.parseInt(object.toString());
                                if (isupdate) {
                                    field.append(key).append(" = ").append(bool);
                                } else {
                                    field.append(key);
                                    value.append(bool);
                                }
                            } else if (columtypes.get(key).equals("datetime")) {
                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    field.append("cast('").append(CommonUtils.dateToString(CommonUtils.convertToDate(object.toString()))).append("' AS DATETIME)");
                                } else {
                                    field.append(key);
                                    value.append("cast('").append(CommonUtils.dateToString(CommonUtils.convertToDate(object.toString()))).append("' AS DATETIME)");
                                }

                            } else if (columtypes.get(key).toString().equalsIgnoreCase("date")) {

                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    field.append("'").append(CommonUtils.formatDate("yyyy-MM-dd",
                                            CommonUtils.convertToDate(object.toString()))).append("'");

                                } else {
                                    field.append(key);
                                    value.append("'").append(CommonUtils.formatDate("yyyy-MM-dd",
                                            CommonUtils.convertToDate(object.toString()))).append("'");
                                }
                            } else if (columtypes.get(key).equals("image") || columtypes.get(key).equals("varbinary")) {

                                if (isupdate) {
                                    field.append(key).append(" = ");
                                    byte[] b1 = Base64.decodeBase64(object.toString());
                                    field.append("convert(varbinary(max),0x").append(Hex.encodeHexString(b1)).append(")");
                                } else {
                                    field.append(key);
                                    byte[] b1 = Base64.decodeBase64(object.toString());
                                    value.append("convert(varbinary(max),0x").append(Hex.encodeHexString(b1)).append(")");
                                }
                            } else {

                                if (isupdate) {
                                    field.append(key).append("=");
                                    String values = object.toString().replace("'", "''");
                                    field.append("'").append(values).append("'");
                                } else {
                                    field.append(key);
                                    String values = object.toString().replace("'", "''");
                                    value.append("'").append(values).append("'");
                                }
                            }
                            z++;

                        }

                    }
                    // Foreign key checks are switched off once, ahead of the first row's
                    // statement, and switched back on at the end of the batch.
                    if (i == 0) {
                        st1.addBatch("SET FOREIGN_KEY_CHECKS=0");
                    }
                    if (isupdate) {
                        st.append("update ").append(tablename);
                        // Example update: update T set Name='Pen',Qty=cast(3 AS INT) where
                        // DeptId=4 and Code=9.
                        st.append(" set ").append(field);
                        st.append(" where ").append(where);
                        st1.addBatch(st.toString());
                    } else {
                        // Unlike insertQuery and multipleinsert, this INSERT carries no IGNORE.
                        st.append("insert into ").append(tablename);
                        st.append("(").append(field).append(") ");
                        st.append("values (").append(value).append(")");
                        st1.addBatch(st.toString());
                    }

                    st.delete(0, st.length());
                    field.delete(0, field.length());
                    value.delete(0, value.length());
                    z = 0;
                }

            }
            if (insorupfalg) {
                st1.addBatch("SET FOREIGN_KEY_CHECKS=1");
                st1.executeBatch();
                // Only the first generated key is read, and it is reported only when an
                // AutoIncrement marker was seen or Autoincrementcolumname is non-empty; otherwise
                // Id stays the AutoID counter.
                ResultSet rs = st1.getGeneratedKeys();
                if (rs.next()) {
                    if (status || (Autoincrementcolumname != null && !Autoincrementcolumname.equalsIgnoreCase(""))) {
                        id = rs.getInt(1);
                    }
                }
                responsestatus.put("Id", id);
                responsestatus.put("Status", "true");
                responsestatus.put("message", "Inserted Successfully");
            } else {

                // On a clash the rows batched before it still run, together with the statement
                // that switches checks back on, and the reply reports failure.
                st1.addBatch("SET FOREIGN_KEY_CHECKS=1");
                st1.executeBatch();
                responsestatus.put("Id", 0);
                responsestatus.put("Status", "false");
                responsestatus.put("message", UniqueKey + " Unique Value Cannot Insert");
            }
            return responsestatus.toString();

        } finally {
            // Only the statement is closed; the connection stays with the caller.
            if (st1 != null) {
                st1.close();
            }
        }
    }

    /**
     * The number a request value holds, for a numeric column or key: only its digits, sign,
     * point and exponent reach the SQL text.
     */
    private static BigDecimal numberOf(Object value) {
        // The value's text is trimmed and parsed as a BigDecimal: " 12.50 " gives 12.50, "1e3"
        // gives 1E+3, and text such as "abc" or an empty string throws NumberFormatException.
        return new BigDecimal(value.toString().trim());
    }

    /**
     * Tells whether org.json can parse the string as an object: {"where":"Id=5"} gives true and a
     * column name such as Id gives false, since any parse exception is caught and read as false.
     * checkrowpresent uses it to tell a where wrapper from a key column name.
     */
    public static boolean isJSON(String str) {
        boolean valid = false;
        try {
            new JSONObject(str);
            valid = true;
        } catch (Exception ex) {

        }

        return valid;
    }

    public static void main(String[] args) throws JSONException {

        try {
            String s = "&asdf|dfff|";
            System.out.println(s.split("\\&")[1]);
        } catch (Exception ex) {
            Logger.getLogger(QueryBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
