/*
 * Keeps the client's NMS preferences in nine database tables, each holding one settings row keyed
 * by INDEX 0. The static schema check looks up each table in sys.systables, creates any that are
 * missing and seeds it with a default row; the constructor runs it when asked to create. After
 * that, each settings group has a pair of methods. The update method selects the INDEX 0 row and
 * then either updates it or inserts it, and the getter returns that row as an open ResultSet. All
 * instance methods share the one JDBC connection taken at construction and do nothing, or return
 * null, when the wrapper reports no connection.
 */
package com.norrorio.nms.nmsdb;

import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;

import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;

/**
 * This is a module to client nms configuration.
 */
public class DbPreference {
    /**
     * Wrapper the connection comes from; its isConnected() result gates every update and get
     * method below.
     */
    private DbConnection nmsDbconnection = null;

    /**
     * JDBC connection used by every query in the instance methods; it is assigned only in the
     * constructor.
     */
    private Connection sqlConnection = null;

    /**
     * Table names are concatenated straight into the SQL text for the catalog lookup, the DDL and
     * the DML, so each must stay a plain identifier. The lookup compares this exact string with
     * the name recorded in the catalog, and unquoted names in CREATE TABLE are recorded in upper
     * case, so lower-case text here would never match.
     */
    private static final String prefEventConfigurationTableName = "PREF_EVENT_CONFIGURATION_TABLE";

    private static final String prefEventStatusColorsTableName = "PREF_EVENT_STATUS_COLORS_TABLE";

    private static final String prefSmtpConfigurationTableName = "PREF_SMTP_CONFIGURATION_TABLE";

    private static final String prefSnmpTrapReceiverTableName = "PREF_SNMP_TRAP_RECEIVER_TABLE";

    private static final String prefExternalApplicationsTableName = "PREF_EXTERNAL_APPLICATIONS_TABLE";

    private static final String prefRemoteAccessTableName = "PREF_REMOTE_ACCESS_TABLE";

    private static final String prefLicenseTableName = "PREF_LICENSE_TABLE";

    private static final String prefDesktopBgTableName = "PREF_DESKTOP_BG_TABLE";

    private static final String prefSelectLanguageName = "PREF_SELECT_LANGUAGE";

    /**
     * Takes the connection from the wrapper and, when create is true and a connection exists,
     * makes sure every preference table exists. With create false or a null connection, no schema
     * work happens and the tables are assumed to be present.
     */
    public DbPreference(DbConnection nmsDbConn, boolean create) {
        nmsDbconnection = nmsDbConn;
        // Read once here; later calls reuse this reference rather than asking the wrapper again.
        sqlConnection = nmsDbconnection.getDbConnection();
        if (sqlConnection != null && create) {
            checkAndCreateSchema(sqlConnection);
        }
    }

    /**
     * Checks for each of the nine tables, creates only those that are missing and seeds each new
     * one with a single default row at INDEX 0. It is static, so it can run on any Connection
     * before an instance exists. Errors are printed rather than thrown, so a caller cannot tell
     * from the return whether the schema is complete. Example: if only PREF_SELECT_LANGUAGE is
     * missing, eight flags come back true, the early return is skipped and only the language block
     * runs.
     */
    public static void checkAndCreateSchema(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        // Autoflushing writer on standard output used for every progress and error message in this
        // method.
        PrintWriter printer = new PrintWriter(System.out, true);
        boolean hasPrefEventConfigurationTable = false;
        boolean hasPrefEventStatusColorsTable = false;
        boolean hasPrefSmtpConfigurationTable = false;
        boolean hasPrefSnmpTrapReceiverTable = false;
        boolean hasPrefExternalApplicationsTable = false;
        boolean hasPrefRemoteAccessTable = false;
        boolean hasPrefLicenseTable = false;
        boolean hasPrefDesktopBgTable = false;
        boolean hasprefSelectLanguage = false;

        // With autocommit on, each CREATE and INSERT below commits by itself, so no explicit
        // commit is needed. When called from the constructor this is the same connection the
        // update methods use later. A failure here is only logged and the checks still run.
        try {
            conn.setAutoCommit(true);
        }
        catch (SQLException se) {
            printer.println(" Error when setting autocommit on connection; exception thrown: ");
            se.printStackTrace();
        }

        try {
            // One Statement serves all nine lookups and later every CREATE TABLE. Executing a new
            // query on it closes the previous ResultSet, so each rs.next() result must be read
            // before the next query runs.
            stmt = conn.createStatement();
            // rs.next() is true when the catalog has a row with this exact table name; that is the
            // only existence test used.
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefEventConfigurationTableName + "'");
            hasPrefEventConfigurationTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefEventStatusColorsTableName + "'");
            hasPrefEventStatusColorsTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefSmtpConfigurationTableName + "'");
            hasPrefSmtpConfigurationTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefSnmpTrapReceiverTableName + "'");
            hasPrefSnmpTrapReceiverTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefExternalApplicationsTableName + "'");
            hasPrefExternalApplicationsTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefRemoteAccessTableName + "'");
            hasPrefRemoteAccessTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefLicenseTableName + "'");
            hasPrefLicenseTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefDesktopBgTableName + "'");
            hasPrefDesktopBgTable = rs.next();
            rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '"
                    + prefSelectLanguageName + "'");
            hasprefSelectLanguage = rs.next();

            // Returns early only when all nine tables exist. If even one is missing, the creation
            // block runs, and its per-table flags skip the tables already present.
            if (hasPrefEventConfigurationTable && hasPrefEventStatusColorsTable
                    && hasPrefSmtpConfigurationTable && hasPrefSnmpTrapReceiverTable
                    && hasPrefExternalApplicationsTable && hasPrefRemoteAccessTable
                    && hasPrefLicenseTable && hasPrefDesktopBgTable && hasprefSelectLanguage) {

                printer.println(" Table already exists; no need to create schema again.");
                return;
            }
        }
        catch (SQLException se) {
            // A failed lookup leaves this flag and every later flag false, so execution falls
            // through to the creation block, which then tries to create those tables.
            printer.println(" Unable to query the metadata for existence of table ; exception is "
                    + se);
            printer.println(" Exiting the application.");
            se.printStackTrace();
        }

        try {
            printer.println(" Begin creating tables and necessary indexes. ");
            // Each block creates its table and then inserts the single default row that the
            // getters read with INDEX = 0.
            if (!hasPrefEventConfigurationTable) {
                stmt.execute("create table " + prefEventConfigurationTableName + " ("
                        + "INDEX int NOT NULL," + "MAX_NUM_OF_EVENTS int,"
                        + "EVENT_LOG_TO_FILE char(1)," + "EVENT_LOG_DIR_NAME varchar(255),"
                        + "EVENT_ID_COUNT int)");
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefEventConfigurationTableName + " ( INDEX, MAX_NUM_OF_EVENTS, "
                        + "EVENT_LOG_TO_FILE, EVENT_LOG_DIR_NAME, EVENT_ID_COUNT ) values (?,?,?,?,?)");
                // Defaults: row 0, at most 1000 events, file logging off (0), an empty log
                // directory and an event id counter starting at 0.
                insert.setInt(1, 0);
                insert.setInt(2, 1000);
                insert.setInt(3, 0);
                insert.setString(4, "");
                insert.setInt(5, 0);

                insert.executeUpdate();
            }

            if (!hasPrefEventStatusColorsTable) {
                stmt.execute("create table " + prefEventStatusColorsTableName + " ("
                        + "INDEX int NOT NULL," + "EVENT_OK_STATUS_BG char(12),"
                        + "EVENT_OK_STATUS_FG char(12)," + "EVENT_WARNING_STATUS_BG char(12),"
                        + "EVENT_WARNING_STATUS_FG char(12)," + "EVENT_ERROR_STATUS_BG char(12),"
                        + "EVENT_ERROR_STATUS_FG char(12)," + "EVENT_NO_STATUS_BG char(12),"
                        + "EVENT_NO_STATUS_FG char(12)" + ")");
                // Parameter 1 is INDEX; the eight colour strings follow in the column order ok,
                // warning, error and no-status, each background before foreground.
                PreparedStatement insert = conn
                        .prepareStatement("insert into "
                                + prefEventStatusColorsTableName
                                + " ( INDEX, EVENT_OK_STATUS_BG, EVENT_OK_STATUS_FG, "
                                + "EVENT_WARNING_STATUS_BG, EVENT_WARNING_STATUS_FG, "
                                + "EVENT_ERROR_STATUS_BG, EVENT_ERROR_STATUS_FG, "
                                + "EVENT_NO_STATUS_BG, EVENT_NO_STATUS_FG ) values (?,?,?,?,?,?,?,?,?)");
                // Colours are stored as the strings Preferences.convertColor2String makes from the
                // Preferences defaults. The update method stores whatever strings it receives, so
                // readers of this table must parse the same format.
                insert.setInt(1, 0);
                insert.setString(2, Preferences.convertColor2String(Preferences.EVENT_OK_STATUS_BG));
                insert.setString(3, Preferences.convertColor2String(Preferences.EVENT_OK_STATUS_FG));
                insert.setString(4,
                        Preferences.convertColor2String(Preferences.EVENT_WARNING_STATUS_BG));
                insert.setString(5,
                        Preferences.convertColor2String(Preferences.EVENT_WARNING_STATUS_FG));
                insert.setString(6,
                        Preferences.convertColor2String(Preferences.EVENT_ERROR_STATUS_BG));
                insert.setString(7,
                        Preferences.convertColor2String(Preferences.EVENT_ERROR_STATUS_FG));
                // The two NO_STATUS columns are seeded from the EVENT_NORMAL_STATUS constants.
                insert.setString(8,
                        Preferences.convertColor2String(Preferences.EVENT_NORMAL_STATUS_BG));
                insert.setString(9,
                        Preferences.convertColor2String(Preferences.EVENT_NORMAL_STATUS_FG));

                insert.executeUpdate();
            }

            // SMTP_AUTHENTICATION is a one-character flag column that receives 1 or 0 here and in
            // the update method.
            if (!hasPrefSmtpConfigurationTable) {
                stmt.execute("create table " + prefSmtpConfigurationTableName + " ("
                        + "INDEX int NOT NULL," + "SMTP_SERVER varchar(255), "
                        + "SMTP_MAIL_ACCOUNT varchar(255)," + "SMTP_AUTHENTICATION char(1), "
                        + "SMTP_USERNAME varchar(255)," + "SMTP_PASSWORD varchar(255)" + ")");
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefSmtpConfigurationTableName + " ( INDEX, "
                        + "SMTP_SERVER, SMTP_MAIL_ACCOUNT, SMTP_AUTHENTICATION, "
                        + "SMTP_USERNAME, SMTP_PASSWORD ) values (?,?,?,?,?,?)");
                // The default row has an empty server, account, user name and password, with
                // authentication off (0).
                insert.setInt(1, 0);
                insert.setString(2, "");
                insert.setString(3, "");
                insert.setInt(4, 0);
                insert.setString(5, "");
                insert.setString(6, "");

                insert.executeUpdate();
            }

            // START_RECEIVER_ON_START and TRAP_LOG_TO_FILE are one-character flag columns written
            // as 1 or 0.
            if (!hasPrefSnmpTrapReceiverTable) {
                stmt.execute("create table " + prefSnmpTrapReceiverTableName + " ("
                        + "INDEX int NOT NULL," + "START_RECEIVER_ON_START char(1),"
                        + "TRAP_LISTEN_PORT int," + "MAX_NUM_OF_TRAPS int,"
                        + "TRAP_LOG_TO_FILE char(1)," + "TRAP_LOG_DIR_NAME varchar(255),"
                        + "TRAP_ID_COUNT int)");
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefSnmpTrapReceiverTableName + " ( INDEX, "
                        + "START_RECEIVER_ON_START, TRAP_LISTEN_PORT, MAX_NUM_OF_TRAPS, "
                        + "TRAP_LOG_TO_FILE, TRAP_LOG_DIR_NAME, TRAP_ID_COUNT ) values (?,?,?,?,?,?,?)");
                insert.setInt(1, 0);
                // The start-on-launch default comes from Preferences.START_TRAP_RECEIVER_ON_START
                // and is mapped true to 1, false to 0.
                insert.setInt(2, (Preferences.START_TRAP_RECEIVER_ON_START) ? 1 : 0);
                // The default listen port 162 is the standard SNMP trap port. The remaining
                // defaults are a maximum of 1000 traps, file logging off, an empty directory and a
                // trap counter of 0.
                insert.setInt(3, 162);
                insert.setInt(4, 1000);
                insert.setInt(5, 0);
                insert.setString(6, "");
                insert.setInt(7, 0);

                insert.executeUpdate();
            }

            // Six applications each get a path column and a companion *_DEFAULT flag column.
            if (!hasPrefExternalApplicationsTable) {
                stmt.execute("create table "
                        + prefExternalApplicationsTableName
                        + " ("
                        + "INDEX int NOT NULL,"
                        + "TELNET_AP varchar(255), TELNET_AP_DEFAULT char(1),"
                        + "SSH_AP varchar(255), SSH_AP_DEFAULT char(1),"
                        + "WEB_BROWSER_AP varchar(255), WEB_BROWSER_AP_DEFAULT char(1),"
                        + "PING_AP varchar(255), PING_AP_DEFAULT varchar(1),"
                        + "SMS_AP varchar(255), SMS_AP_DEFAULT char(1),"
                        + "PDF_VIWER_AP varchar(255), PDF_VIWER_AP_DEFAULT char(1))");
                PreparedStatement insert = conn
                        .prepareStatement("insert into "
                                + prefExternalApplicationsTableName
                                + " ( INDEX, TELNET_AP, TELNET_AP_DEFAULT, SSH_AP, SSH_AP_DEFAULT, "
                                + "WEB_BROWSER_AP, WEB_BROWSER_AP_DEFAULT, "
                                + "PING_AP, PING_AP_DEFAULT, SMS_AP, SMS_AP_DEFAULT, "
                                + "PDF_VIWER_AP, PDF_VIWER_AP_DEFAULT ) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // Defaults set executable file names for telnet, web browser, ping and PDF viewer,
                // and leave the SSH and SMS paths empty. Every *_DEFAULT flag is set to 1 except
                // SSH_AP_DEFAULT, which is 0.
                insert.setInt(1, 0);
                insert.setString(2, "telnet.exe");
                insert.setInt(3, 1);
                insert.setString(4, "");
                insert.setInt(5, 0);
                insert.setString(6, "iexplore.exe");
                insert.setInt(7, 1);
                insert.setString(8, "ping.exe");
                insert.setInt(9, 1);
                insert.setString(10, "");
                insert.setInt(11, 1);
                insert.setString(12, "AcroRd32.exe");
                insert.setInt(13, 1);

                insert.executeUpdate();
            }

            if (!hasPrefRemoteAccessTable) {
                stmt.execute("create table " + prefRemoteAccessTableName + " ("
                        + "INDEX int NOT NULL," + "MAX_NUM_OF_REMOTE_CLIENTS int,"
                        + "MONITOR_CLIENT_PASSWORD varchar(255),"
                        + "EDIT_CLIENT_PASSWORD varchar(255))");
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefRemoteAccessTableName + " ( INDEX, MAX_NUM_OF_REMOTE_CLIENTS, "
                        + "MONITOR_CLIENT_PASSWORD, EDIT_CLIENT_PASSWORD ) values (?,?,?,?)");
                // Defaults allow up to 5 remote clients and give both client passwords the same
                // default string.
                insert.setInt(1, 0);
                insert.setInt(2, 5);
                insert.setString(3, "admin");
                insert.setString(4, "admin");

                insert.executeUpdate();
            }

            // The table holds the image itself as well as its file name and path.
            if (!hasPrefDesktopBgTable) {
                stmt.execute("create table " + prefDesktopBgTableName + " ("
                        + "INDEX int NOT NULL," + "FILENAME varchar(255), "
                        + "FULLPATH varchar(255)," + "IMAGE blob" + ")");
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefDesktopBgTableName + " ( INDEX, "
                        + "FILENAME, FULLPATH, IMAGE ) values (?,?,?,?)");
                insert.setInt(1, 0);
                insert.setString(2, "default");
                insert.setString(3, "default");

                // The bundled background.png icon is Java-serialized into the blob with
                // ObjectOutputStream. The column therefore holds a serialized ImageIcon rather
                // than raw PNG bytes and must be read back with ObjectInputStream.
                // setBinaryStream(1) starts at the first byte because blob positions start at 1,
                // and oos.close() flushes the buffered bytes into the blob before the blob is
                // bound.
                Blob blob = conn.createBlob();
                ImageIcon icon = NMSResource.getIcon("background.png");
                ObjectOutputStream oos = new ObjectOutputStream(blob.setBinaryStream(1));
                oos.writeObject(icon);
                oos.close();
                insert.setBlob(4, blob);

                insert.executeUpdate();
            }

            if (!hasPrefLicenseTable) {
                // EXPIRED_DATE is plain varchar(24) text, not a date type, so the database does no
                // date checking on it.
                stmt.execute("create table " + prefLicenseTableName + " ("
                        + "INDEX int NOT NULL," + "LICENSE_USER varchar(255), "
                        + "LICENSE_COMPANY varchar(255)," + "LICENSE_DISTRIBUTOR varchar(255),"
                        + "LICENSE_SERIAL_NUMBER varchar(255)," + "AUTHORIZED_LEVEL int,"
                        + "AUTHORIZATION_CODE varchar(255)," + "LICENSE_FILE varchar(255),"
                        + "AUTHENTICATION_INTERFACE varchar(255)," + "EXPIRED_DATE varchar(24))");
                // LICENSE_Distributor is unquoted, so SQL folds it to upper case and it matches
                // the LICENSE_DISTRIBUTOR column.
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefLicenseTableName + " (" + " INDEX, " + "LICENSE_USER, "
                        + "LICENSE_COMPANY, " + "LICENSE_Distributor, "
                        + "LICENSE_SERIAL_NUMBER, " + "AUTHORIZED_LEVEL, "
                        + "AUTHORIZATION_CODE, " + "LICENSE_FILE, "
                        + "AUTHENTICATION_INTERFACE, " + "EXPIRED_DATE "
                        + ") values (?,?,?,?,?,?,?,?,?,?) ");
                insert.setInt(1, 0);
                insert.setString(2, "");
                insert.setString(3, "");
                insert.setString(4, "");
                insert.setString(5, "");
                // The level comes from Preferences.DEFAULT_AUTHORIZED_LEVEL, and every text field
                // except the expiry starts empty.
                insert.setInt(6, Preferences.DEFAULT_AUTHORIZED_LEVEL);
                insert.setString(7, "");
                insert.setString(8, "");
                insert.setString(9, "");
                // The expiry is seeded as timestamp-shaped text that fits the varchar(24) column;
                // the update method writes its expire argument into the same column as given.
                insert.setString(10, "2100-01-01 00:00:00.0");

                insert.executeUpdate();
            }

            if (!hasprefSelectLanguage) {
                stmt.execute("create table " + prefSelectLanguageName + " ("
                        + "INDEX int NOT NULL," + "LANGUAGE varchar(255))");
                PreparedStatement insert = conn.prepareStatement("insert into "
                        + prefSelectLanguageName + " ( INDEX, " + "LANGUAGE ) values (?,?)");
                // The default language row is English at INDEX 0.
                insert.setInt(1, 0);
                insert.setString(2, "English");

                insert.executeUpdate();
            }

        }
        catch (Exception e) {
            // Any failure, including SQL errors and the IOException the blob serialization can
            // throw, stops table creation at that point. Tables created before it remain, because
            // under autocommit each statement was already committed.
            printer.println(" Error when creating schema; exception is " + e.toString());
            printer.println(" Exiting the application.");
            e.printStackTrace();
        }
        finally {
            // Earlier lookup results were closed when the Statement was re-executed; here the last
            // ResultSet and the Statement are closed, and any close error is only printed.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the event settings into row 0. A select on INDEX 0 decides between UPDATE and INSERT,
     * so repeated calls never add a second INDEX 0 row. Example: (2000, true, "logs", 15) stores
     * MAX_NUM_OF_EVENTS 2000, EVENT_LOG_TO_FILE 1, EVENT_LOG_DIR_NAME logs and EVENT_ID_COUNT 15.
     * Errors are printed and swallowed, so the caller gets no signal of failure.
     */
    public void updatePrefEventConfigurationTb(int maxEvent, boolean log2File, String logDir,
            int eventCount) {
        ResultSet rs = null;
        // Without a connection, the call is a silent no-op.
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            // Only existence matters here, so just INDEX is selected.
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefEventConfigurationTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            // A row at INDEX 0 exists, so it is overwritten in place. The where clause binds 0 as
            // the last parameter, after the four values.
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefEventConfigurationTableName + " set MAX_NUM_OF_EVENTS "
                        + " = ?, EVENT_LOG_TO_FILE " + " = ?, EVENT_LOG_DIR_NAME " + " = ?,"
                        + " EVENT_ID_COUNT " + " = ? " + " where INDEX = ?");
                update.setInt(1, maxEvent);
                // The boolean is encoded as 1 or 0 to match the one-character flag column.
                update.setInt(2, (log2File) ? 1 : 0);
                update.setString(3, logDir);
                update.setInt(4, eventCount);
                update.setInt(5, 0);

                update.executeUpdate();
            }
            else {
                // There is no row yet, so the same values are inserted with INDEX 0 as parameter
                // 1, which shifts the value positions by one compared with the update.
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefEventConfigurationTableName + " ( INDEX, MAX_NUM_OF_EVENTS, "
                        + "EVENT_LOG_TO_FILE, EVENT_LOG_DIR_NAME, EVENT_ID_COUNT ) values (?,?,?,?,?)");
                insert.setInt(1, 0);
                insert.setInt(2, maxEvent);
                insert.setInt(3, (log2File) ? 1 : 0);
                insert.setString(4, logDir);
                insert.setInt(5, eventCount);

                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The lookup ResultSet is closed whether the write succeeded or failed.
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns row 0 of the event configuration as an open ResultSet positioned before the row, so
     * callers must call next() before reading and must close it themselves. Null means no
     * connection or a failed query; an empty result means the row is missing.
     */
    public ResultSet getPrefEventConfigurationTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefEventConfigurationTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        // Returned without reading or closing, so the result stays valid for the caller.
        return rs;
    }

    /**
     * Uses the same select-then-update-or-insert on row 0 as the event configuration writer, here
     * for eight colour strings. The argument order is ok, warning, error and no-status, each
     * background before foreground. It maps to parameters 1 to 8 in the update and 2 to 9 in the
     * insert, which are offset by the leading INDEX.
     */
    public void updatePrefEventStatusColorsTb(String okStatusBG, String okStatusFG,
            String warningStatusBG, String warningStatusFG, String errorStatusBG,
            String errorStatusFG, String noStatusBG, String noStatusFG) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefEventStatusColorsTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefEventStatusColorsTableName + " set EVENT_OK_STATUS_BG "
                        + " = ?, EVENT_OK_STATUS_FG " + " = ?, EVENT_WARNING_STATUS_BG " + " = ?,"
                        + " EVENT_WARNING_STATUS_FG " + " = ?, EVENT_ERROR_STATUS_BG " + " = ?,"
                        + " EVENT_ERROR_STATUS_FG " + " = ?, EVENT_NO_STATUS_BG " + " = ?,"
                        + " EVENT_NO_STATUS_FG " + " = ? " + " where INDEX = ?");
                update.setString(1, okStatusBG);
                update.setString(2, okStatusFG);
                update.setString(3, warningStatusBG);
                update.setString(4, warningStatusFG);
                update.setString(5, errorStatusBG);
                update.setString(6, errorStatusFG);
                update.setString(7, noStatusBG);
                update.setString(8, noStatusFG);
                update.setInt(9, 0);

                update.executeUpdate();
            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefEventStatusColorsTableName + " ( INDEX, EVENT_OK_STATUS_BG, "
                        + "EVENT_OK_STATUS_FG, EVENT_WARNING_STATUS_BG, EVENT_WARNING_STATUS_FG, "
                        + "EVENT_ERROR_STATUS_BG, EVENT_ERROR_STATUS_FG, "
                        + "EVENT_NO_STATUS_BG, EVENT_NO_STATUS_FG ) values (?,?,?,?,?,?,?,?,?)");
                insert.setInt(1, 0);
                insert.setString(2, okStatusBG);
                insert.setString(3, okStatusFG);
                insert.setString(4, warningStatusBG);
                insert.setString(5, warningStatusFG);
                insert.setString(6, errorStatusBG);
                insert.setString(7, errorStatusFG);
                insert.setString(8, noStatusBG);
                insert.setString(9, noStatusFG);

                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns colour row 0 open, with each column holding a colour string as it was written. The
     * caller reads it with next() and closes it; null means no connection or an SQL error.
     */
    public ResultSet getPrefEventStatusColorsTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefEventStatusColorsTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return rs;
    }

    /**
     * Saves the SMTP settings into row 0 and encodes authentication as 1 or 0. The server,
     * account, user name and password strings are stored exactly as given.
     */
    public void updatePrefSmtpConfigurationTb(String smtpServer, String mailAccount,
            boolean authentication, String userName, String password) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefSmtpConfigurationTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefSmtpConfigurationTableName + " set SMTP_SERVER " + " = ?,"
                        + " SMTP_MAIL_ACCOUNT " + " = ?," + "SMTP_AUTHENTICATION " + " = ?,"
                        + " SMTP_USERNAME " + " = ?," + " SMTP_PASSWORD " + " = ? "
                        + " where INDEX = ?");
                update.setString(1, smtpServer);
                update.setString(2, mailAccount);
                // The flag is bound as an int into the one-character SMTP_AUTHENTICATION column,
                // the same way the schema seed does.
                update.setInt(3, (authentication) ? 1 : 0);
                update.setString(4, userName);
                update.setString(5, password);
                update.setInt(6, 0);

                update.executeUpdate();
            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefSmtpConfigurationTableName + " ( INDEX, " + "SMTP_SERVER, "
                        + "SMTP_MAIL_ACCOUNT, SMTP_AUTHENTICATION, "
                        + "SMTP_USERNAME, SMTP_PASSWORD) values (?,?,?,?,?,?)");
                insert.setInt(1, 0);
                insert.setString(2, smtpServer);
                insert.setString(3, mailAccount);
                insert.setInt(4, (authentication) ? 1 : 0);
                insert.setString(5, userName);
                insert.setString(6, password);

                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns SMTP row 0 as an open ResultSet for the caller to read and close, or null when there
     * is no connection or the query fails.
     */
    public ResultSet getPrefSmtpConfigurationTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefSmtpConfigurationTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return rs;
    }

    /**
     * Saves the trap receiver settings into row 0 with both booleans stored as 1 or 0. Example:
     * (true, 162, 500, false, "", 7) stores START_RECEIVER_ON_START 1, TRAP_LISTEN_PORT 162,
     * MAX_NUM_OF_TRAPS 500, TRAP_LOG_TO_FILE 0, an empty TRAP_LOG_DIR_NAME and TRAP_ID_COUNT 7. No
     * value is range-checked here.
     */
    public void updatePrefSnmpTrapReceiverTb(boolean startReceiverOnStart, int trapListenPort,
            int maxTrap, boolean log2File, String logDir, int trapCount) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefSnmpTrapReceiverTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefSnmpTrapReceiverTableName + " set START_RECEIVER_ON_START "
                        + " = ?, TRAP_LISTEN_PORT" + " = ?, MAX_NUM_OF_TRAPS " + " = ?,"
                        + " TRAP_LOG_TO_FILE " + " = ?," + " TRAP_LOG_DIR_NAME " + " = ?,"
                        + " TRAP_ID_COUNT " + " = ? " + " where INDEX = ?");
                // Parameters 1 to 6 follow the argument order and parameter 7 is the INDEX.
                update.setInt(1, (startReceiverOnStart) ? 1 : 0);
                update.setInt(2, trapListenPort);
                update.setInt(3, maxTrap);
                update.setInt(4, (log2File) ? 1 : 0);
                update.setString(5, logDir);
                update.setInt(6, trapCount);
                update.setInt(7, 0);

                update.executeUpdate();

            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefSnmpTrapReceiverTableName + " ( INDEX, "
                        + "START_RECEIVER_ON_START, TRAP_LISTEN_PORT, MAX_NUM_OF_TRAPS, "
                        + "TRAP_LOG_TO_FILE, TRAP_LOG_DIR_NAME, TRAP_ID_COUNT ) values (?,?,?,?,?,?,?)");
                insert.setInt(1, 0);
                insert.setInt(2, (startReceiverOnStart) ? 1 : 0);
                insert.setInt(3, trapListenPort);
                insert.setInt(4, maxTrap);
                insert.setInt(5, (log2File) ? 1 : 0);
                insert.setString(6, logDir);
                insert.setInt(7, trapCount);

                insert.executeUpdate();

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns trap receiver row 0 open for the caller to read with next() and close, or null on no
     * connection or an SQL error.
     */
    public ResultSet getPrefSnmpTrapReceiverTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefSnmpTrapReceiverTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return rs;
    }

    /**
     * Saves six application path and default-flag pairs into row 0. Arguments come as (path, flag)
     * pairs that map to consecutive parameters, so swapping two pairs would store paths under the
     * wrong columns without any error.
     */
    public void updatePrefExternalApplicationsTb(String telnetAP, boolean telnetAPDefault,
            String sshAP, boolean sshAPDefault, String webAP, boolean webAPDefault, String pingAP,
            boolean pingAPDefault, String smsAP, boolean smsAPDefault, String pdfViewerAP,
            boolean pdfViewerAPDefault) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefExternalApplicationsTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                // Update parameters 1 to 12 follow the pair order and parameter 13 is the INDEX;
                // the insert below shifts them to 2 to 13 after INDEX.
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefExternalApplicationsTableName + " set TELNET_AP " + " = ?,"
                        + " TELNET_AP_DEFAULT " + " = ?," + "SSH_AP " + " = ?," + " SSH_AP_DEFAULT "
                        + " = ?," + " WEB_BROWSER_AP " + " = ?," + " WEB_BROWSER_AP_DEFAULT "
                        + " = ?," + " PING_AP " + " = ?," + " PING_AP_DEFAULT " + " = ?,"
                        + " SMS_AP " + " = ?," + " SMS_AP_DEFAULT " + " = ?," + " PDF_VIWER_AP "
                        + " = ?," + " PDF_VIWER_AP_DEFAULT " + " = ? " + " where INDEX = ?");
                update.setString(1, telnetAP);
                update.setInt(2, (telnetAPDefault) ? 1 : 0);
                update.setString(3, sshAP);
                update.setInt(4, (sshAPDefault) ? 1 : 0);
                update.setString(5, webAP);
                update.setInt(6, (webAPDefault) ? 1 : 0);
                update.setString(7, pingAP);
                update.setInt(8, (pingAPDefault) ? 1 : 0);
                update.setString(9, smsAP);
                update.setInt(10, (smsAPDefault) ? 1 : 0);
                update.setString(11, pdfViewerAP);
                update.setInt(12, (pdfViewerAPDefault) ? 1 : 0);
                update.setInt(13, 0);

                update.executeUpdate();

            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefExternalApplicationsTableName + " ( INDEX, TELNET_AP, "
                        + "TELNET_AP_DEFAULT, SSH_AP, SSH_AP_DEFAULT, "
                        + "WEB_BROWSER_AP, WEB_BROWSER_AP_DEFAULT, PING_AP, PING_AP_DEFAULT, "
                        + "SMS_AP, SMS_AP_DEFAULT, PDF_VIWER_AP, PDF_VIWER_AP_DEFAULT ) "
                        + "values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
                insert.setInt(1, 0);
                insert.setString(2, telnetAP);
                insert.setInt(3, (telnetAPDefault) ? 1 : 0);
                insert.setString(4, sshAP);
                insert.setInt(5, (sshAPDefault) ? 1 : 0);
                insert.setString(6, webAP);
                insert.setInt(7, (webAPDefault) ? 1 : 0);
                insert.setString(8, pingAP);
                insert.setInt(9, (pingAPDefault) ? 1 : 0);
                insert.setString(10, smsAP);
                insert.setInt(11, (smsAPDefault) ? 1 : 0);
                insert.setString(12, pdfViewerAP);
                insert.setInt(13, (pdfViewerAPDefault) ? 1 : 0);

                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns external applications row 0 open, with flags readable as 1 or 0, or null on no
     * connection or an SQL error; the caller closes it.
     */
    public ResultSet getPrefExternalApplicationsTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefExternalApplicationsTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return rs;
    }

    /**
     * Saves the remote client limit and the two client password strings into row 0, storing the
     * strings as given.
     */
    public void updatePrefRemoteAccessTb(int maxClient, String monitorPassword, String EditPassword) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefRemoteAccessTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefRemoteAccessTableName + " set MAX_NUM_OF_REMOTE_CLIENTS "
                        + " = ?, MONITOR_CLIENT_PASSWORD" + " = ?, EDIT_CLIENT_PASSWORD " + " = ? "
                        + " where INDEX = ?");
                update.setInt(1, maxClient);
                update.setString(2, monitorPassword);
                update.setString(3, EditPassword);
                update.setInt(4, 0);

                update.executeUpdate();
            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefRemoteAccessTableName + " ( INDEX, "
                        + "MAX_NUM_OF_REMOTE_CLIENTS, MONITOR_CLIENT_PASSWORD, "
                        + "EDIT_CLIENT_PASSWORD ) values (?,?,?,?)");
                insert.setInt(1, 0);
                insert.setInt(2, maxClient);
                insert.setString(3, monitorPassword);
                insert.setString(4, EditPassword);

                insert.executeUpdate();

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns remote access row 0 open for the caller to read and close, or null on no connection
     * or an SQL error.
     */
    public ResultSet getPrefRemoteAccessTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefRemoteAccessTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return rs;
    }

    /**
     * Saves the background file name, path and image into row 0. Both branches serialize the icon
     * into a fresh blob exactly as the schema seed does, so IMAGE always holds one format. A null
     * icon is still written by writeObject, as a serialized null reference.
     */
    public void updatePrefDesktopBgTb(String filename, String fullpath, ImageIcon icon) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefDesktopBgTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefDesktopBgTableName + " set FILENAME " + " = ?,"
                        + " FULLPATH " + " = ?, IMAGE" + " = ? " + " where INDEX = ?");
                update.setString(1, filename);
                update.setString(2, fullpath);

                // close() flushes the serialized bytes into the blob before it is bound. An
                // IOException here is caught by the generic handler below, and then nothing is
                // written.
                Blob blob = sqlConnection.createBlob();
                ObjectOutputStream oos = new ObjectOutputStream(blob.setBinaryStream(1));
                oos.writeObject(icon);
                oos.close();
                update.setBlob(3, blob);
                update.setInt(4, 0);

                update.executeUpdate();
            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefDesktopBgTableName + " ( INDEX, " + "FILENAME, FULLPATH, "
                        + "IMAGE ) values (?,?,?,?)");
                insert.setInt(1, 0);
                insert.setString(2, filename);
                insert.setString(3, fullpath);

                // Same serialization as the update branch; INDEX takes parameter 1, so the blob
                // binds at position 4.
                Blob blob = sqlConnection.createBlob();
                ObjectOutputStream oos = new ObjectOutputStream(blob.setBinaryStream(1));
                oos.writeObject(icon);
                oos.close();
                insert.setBlob(4, blob);

                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns row 0 with IMAGE as a blob holding a serialized ImageIcon, which the caller must
     * deserialize with ObjectInputStream. The caller closes the ResultSet; null means no
     * connection or an SQL error.
     */
    public ResultSet getPrefDesktopBgTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefDesktopBgTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return rs;
    }

    /**
     * Saves the license fields into row 0 with the same select-then-update-or-insert pattern.
     * Every text field, including the expiry, is written as given, and authorizedLevel is the only
     * int.
     */
    public void updatePrefLicenseTb(String user, String company, String distributor,
            String serialNumber, int authorizedLevel, String authorizationCode,
            String licenseFile, String authInterface, String expire) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefLicenseTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefLicenseTableName + " set LICENSE_USER " + " = ?,"
                        + " LICENSE_COMPANY" + " = ?, LICENSE_DISTRIBUTOR" + " = ?,"
                        + " LICENSE_SERIAL_NUMBER " + " = ?," + " AUTHORIZED_LEVEL" + " = ?,"
                        + " AUTHORIZATION_CODE" + " = ?," + " LICENSE_FILE" + " = ?,"
                        + " AUTHENTICATION_INTERFACE" + " = ?," + " EXPIRED_DATE" + " = ? "
                        + " where INDEX = ?");
                update.setString(1, user);
                update.setString(2, company);
                update.setString(3, distributor);
                update.setString(4, serialNumber);
                // AUTHORIZED_LEVEL is the only int among the ten parameters; the rest are bound as
                // strings.
                update.setInt(5, authorizedLevel);
                update.setString(6, authorizationCode);
                update.setString(7, licenseFile);
                update.setString(8, authInterface);
                update.setString(9, expire);
                update.setInt(10, 0);

                update.executeUpdate();
            }
            else {
                // The column list spells LICENSE_Distributor in mixed case, which folds to the
                // same upper-case column the update uses.
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefLicenseTableName + " ( INDEX, " + "LICENSE_USER, "
                        + "LICENSE_COMPANY, LICENSE_Distributor, "
                        + "LICENSE_SERIAL_NUMBER, AUTHORIZED_LEVEL, "
                        + "AUTHORIZATION_CODE, LICENSE_FILE, "
                        + "AUTHENTICATION_INTERFACE, EXPIRED_DATE ) "
                        + "values (?,?,?,?,?,?,?,?,?,?)");
                insert.setInt(1, 0);
                insert.setString(2, user);
                insert.setString(3, company);
                insert.setString(4, distributor);
                insert.setString(5, serialNumber);
                insert.setInt(6, authorizedLevel);
                insert.setString(7, authorizationCode);
                insert.setString(8, licenseFile);
                insert.setString(9, authInterface);
                insert.setString(10, expire);

                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns license row 0 open for the caller to read and close, or null on no connection or an
     * SQL error.
     */
    public ResultSet getPrefLicenseTb() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefLicenseTableName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return rs;
    }

    /**
     * Saves the selected language name into row 0, replacing any previous value, and stores the
     * text as given.
     */
    public void updatePrefSelectLanguage(String Language) {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select INDEX from "
                    + prefSelectLanguageName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
            if (rs.next()) {
                PreparedStatement update = sqlConnection.prepareStatement("update "
                        + prefSelectLanguageName + " set " + "LANGUAGE" + " = ? "
                        + "where INDEX = ?");
                update.setString(1, Language);
                update.setInt(2, 0);
                update.executeUpdate();
            }
            else {
                PreparedStatement insert = sqlConnection.prepareStatement("insert into "
                        + prefSelectLanguageName + " ( INDEX, " + "LANGUAGE ) " + "values (?,?)");
                insert.setInt(1, 0);
                insert.setString(2, Language);
                insert.executeUpdate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns language row 0 open, or null on no connection or an SQL error; the caller calls
     * next() to read LANGUAGE and then closes it.
     */
    public ResultSet getPrefSelectLanguage() {
        ResultSet rs = null;
        if (!nmsDbconnection.isConnected()) {
            return null;
        }

        try {
            PreparedStatement select = sqlConnection.prepareStatement("select * from "
                    + prefSelectLanguageName + " where INDEX = ?");
            select.setInt(1, 0);
            rs = select.executeQuery();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return rs;
    }
}
