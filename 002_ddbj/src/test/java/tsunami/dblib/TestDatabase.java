package tsunami.dblib;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * A fresh schema made from schema.sql for each test class, in the database that the default
 * server of servers.properties names; the login is ddbj/ddbj as the README sets it up.
 */
public final class TestDatabase {

    public static final String URL = "jdbc:postgresql://localhost:5432/ddbj";

    public static final String USER = "ddbj";

    public static final String PASSWORD = "ddbj";

    private TestDatabase() {
    }

    /** Drops and makes the schema, then runs the given statements in it. */
    public static Connection newSchema(String schema, String[] seed) throws Exception {
        Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
        Statement st = conn.createStatement();
        // With cascade, a schema and rows left by an earlier run are dropped together.
        st.execute("drop schema if exists " + schema + " cascade");
        st.execute("create schema " + schema);
        // This routes the unqualified table names in schema.sql and in the seeds into the new
        // schema.
        conn.setSchema(schema);
        InputStream in = TestDatabase.class.getResourceAsStream("/schema.sql");
        // The "\\A" delimiter reads the whole file as one token.
        String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // A statement ends at ";" followed only by whitespace and a newline. A ";" with more text
        // on the same line does not split.
        String[] statements = sql.split(";\\s*\n");
        for (int i = 0; i < statements.length; i++) {
            // Comments are stripped only for this emptiness test. A piece holding nothing but
            // comments or blanks is skipped, and other pieces run as written.
            if (statements[i].replaceAll("--[^\n]*", "").trim().length() > 0) {
                st.execute(statements[i]);
            }
        }
        for (int i = 0; i < seed.length; i++) {
            st.execute(seed[i]);
        }
        // The connection stays open on the new schema. The caller closes it.
        return conn;
    }

    /** The first column of the first row, or null. */
    public static String value(Connection conn, String sql) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery(sql);
        return rs.next() ? rs.getString(1) : null;
    }

    /** Runs a program's main in a JVM of its own, as a user does: {exit status, output}. */
    public static String[] java(String[] jvmOptions, Class main, String[] args) throws Exception {
        List command = new ArrayList(Arrays.asList(jvmOptions));
        command.add(0, "java");
        command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), main.getName()}));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder((String[]) command.toArray(new String[0])).redirectErrorStream(true).start();
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        // All output is read before waitFor, so a child that fills its pipe cannot stall. No
        // output gives "".
        String out = scanner.hasNext() ? scanner.next() : "";
        return new String[] {String.valueOf(process.waitFor()), out};
    }
}
