/*
 * Parses every statement out of an XML asset before touching the database, then runs them in order
 * inside one transaction on the given database. readStatements turns read, parse and parser-setup
 * failures into DBException, so a bad script throws before any transaction begins. A failing
 * statement is wrapped together with its own text. Because that throw comes before the success
 * mark, the finally block's endTransaction rolls back every earlier statement.
 */
package com.cyvotia.app247821.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app247821.error.DBException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Runs the SQL statements of an XML script in assets, in document order and in one transaction:
 * <pre>
 * &lt;script&gt;
 *     &lt;statement&gt;CREATE TABLE ...&lt;/statement&gt;
 * &lt;/script&gt;
 * </pre>
 * Any failure rolls the whole script back.
 */
public class SqlLiteRunner {

    /**
     * Owned by the caller: this class never opens or closes it.
     */
    private final SQLiteDatabase db;
    private final String scriptName;

    public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
        this.db = db;
        this.scriptName = scriptName;
    }

    public void execute(Context context) throws DBException {
        List<String> statements = readStatements(context);

        db.beginTransaction();
        try {
            for (String sql : statements) {
                try {
                    db.execSQL(sql);
                } catch (SQLException e) {
                    throw new DBException("Statement of " + scriptName + " failed: " + sql, e);
                }
            }
            // Reached only after every statement has run. An empty list commits an empty
            // transaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The trimmed, non-blank text of every statement element of the script.
     */
    private List<String> readStatements(Context context) throws DBException {
        // Declared outside the try so that finally can close it. It is still null when open
        // throws.
        InputStream in = null;
        try {
            in = context.getAssets().open(scriptName);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            factory.setIgnoringComments(true);
            Document doc = factory.newDocumentBuilder().parse(in);

            // Matches statement elements at any depth, in document order.
            NodeList nodes = doc.getElementsByTagName("statement");
            List<String> statements = new ArrayList<String>(nodes.getLength());
            for (int i = 0; i < nodes.getLength(); i++) {
                String sql = nodes.item(i).getTextContent();
                // Whitespace-only elements are skipped. The text "\n  DROP TABLE t\n" is stored as
                // "DROP TABLE t".
                if (sql != null && sql.trim().length() > 0) {
                    statements.add(sql.trim());
                }
            }
            return statements;
        } catch (IOException e) {
            throw new DBException("Cannot read SQL script " + scriptName, e);
        } catch (SAXException e) {
            throw new DBException("Malformed SQL script " + scriptName, e);
        } catch (ParserConfigurationException e) {
            throw new DBException("No XML parser for SQL script " + scriptName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
