/*
 * Tests the real-time event report from start to finish. Each test seeds the settings, mailer list
 * and event rows through one shared auto-commit JDBC statement. It then runs ReportsMain.main,
 * either in this JVM or in a child JVM. Finally it checks the HTML file written to a temporary
 * directory, the messages GreenMail captured, and the email_sent flags written back to the tables.
 * setUp empties the five tables and starts a new SMTP server before each test, and stopSmtp stops
 * it afterwards. Runs whose exit code matters go through runJava, which starts a class with this
 * JVM's classpath and returns its exit code and merged output.
 */
package coms.perfcap.pawz.rt_report;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program against the PostgreSQL database that .ci/run sets up (through ConnectToDB and
 * the bridge stand-in) and an in-process GreenMail SMTP server. Runs that must end their JVM, and
 * the test of the mail itself, run the program in a child JVM.
 */
class ReportsMainTest {
    /**
     * The same port is written into pawzsettings as the program's SMTP Port and bound by
     * GreenMail, so the two always agree.
     */
    static final int SMTP_PORT = 3026;
    static Statement st;
    GreenMail greenMail;
    /**
     * JUnit injects a fresh temporary directory for each test, which lets report() expect exactly
     * one report file there.
     */
    @TempDir Path dir;

    @BeforeAll
    static void connect() throws Exception {
        st = new ConnectToDB().connectToPawzServer();
        st.getConnection().setAutoCommit(true); // the program's own connections must see the test data
    }

    @AfterAll
    static void emptyTables() throws Exception {
        // Called from setUp before each test and once after all tests, so no test sees rows left
        // by another.
        for (String table : new String[] {"pawzsettings", "rtevent_results", "rteventmap", "rtevent_mailerlist", "rtevent_reportlog"})
            st.executeUpdate("delete from " + table);
    }

    @BeforeEach
    void setUp() throws Exception {
        emptyTables();
        // Host and port point the program at the GreenMail server. User Password holds the rot13
        // form the program decodes, which dateAndTextHelpers shows turns back into the password
        // given to the GreenMail user below.
        String[][] settings = {{"SMTP Server", "localhost"}, {"SMTP Port", "" + SMTP_PORT}, {"User Email", "pawz@localhost"},
            {"User Password", "frperg"}, {"Sender", "pawz@localhost"}, {"Server Web Port", "8080"}};
        for (String[] s : settings)
            sql("insert into pawzsettings (label, value) values (?, ?)", s[0], s[1]);
        // Two recipients have send_email 1 and one has 0; the mailing test checks that the
        // disabled one gets nothing.
        sql("insert into rtevent_mailerlist (name, send_email) values (?, 1), (?, 1), (?, 0)", "a@localhost", "b@localhost", "off@localhost");
        // Static fields keep their values across in-process main calls within this JVM, so both
        // flags are reset before every test.
        ReportsMain.ResultTableFlag = false; // one run per JVM in the program
        DebugPrintSwitch.b_flag = false;
        // A new server per test, so messages received in one test never show up in another.
        greenMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // This login and password are what the program authenticates with when it sends mail.
        greenMail.setUser("pawz@localhost", "pawz@localhost", "secret");
        greenMail.start();
    }

    @AfterEach
    void stopSmtp() {
        greenMail.stop();
    }

    /**
     * Binds each value to its 1-based position in order and runs the update on the shared
     * connection, which commits at once.
     */
    static void sql(String sql, Object... values) throws Exception {
        try (PreparedStatement ps = st.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    /**
     * Returns the first column of each row as a string, in result order; a query with no rows
     * gives an empty list.
     */
    static List<String> column(String sql) throws Exception {
        List<String> values = new ArrayList<>();
        try (ResultSet rs = st.getConnection().createStatement().executeQuery(sql)) {
            while (rs.next())
                values.add(rs.getString(1));
        }
        return values;
    }

    void addEvents() throws Exception {
        // The display names mapped here (Process, File System) are what the report shows in place
        // of the agent type.
        sql("insert into rteventmap (agentname, displayname) values ('PROCESS', 'Process'), ('DISK', 'File System')");
        String insert = "insert into rtevent_results (nodename, name, description, type, status, metric, threshold, value, unit, condition, duration, eventdate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // email_sent is left to its column default; reportNotSentLeavesEventsForNextRun shows that
        // default reads back as 0, so all four rows count as new events.
        sql(insert, "web01", "10.0.0.5", "Web server", "DEVICE", "down", null, null, null, null, null, 5, "2026-12-07 09:05:00");
        sql(insert, "web01", "httpd", null, "PROCESS", "down", null, null, null, null, null, 3, "2026-03-17 14:10:00");
        sql(insert, "db01", "/var", null, "DISK", "down", null, null, null, null, null, 2, "2026-11-17 09:15:00");
        // The only row with metric, threshold, value, unit and condition filled in; it is checked
        // in the performance table.
        sql(insert, "db01", "java", null, "PROCESS", "up", "CPU", 80, 95.5, "%", ">", 10, "2026-01-02 23:59:00");
    }

    /** Runs main in-process and returns the report it wrote into dir. */
    String runReport() throws Exception {
        // Runs in this JVM, so only tests where main returns normally call this.
        ReportsMain.main(new String[] {dir.toString()});
        return report();
    }

    String report() throws Exception {
        // Matches the report name: a one- or two-digit day, a three-letter upper-case month, a
        // four-digit year, then two two-digit fields.
        File[] reports = dir.toFile().listFiles((d, n) -> n.matches("RealTime_EventReport_\\d{1,2}_[A-Z]{3}_\\d{4}_\\d{2}_\\d{2}\\.html"));
        // Exactly one file must exist, so both a missing report and a second report fail here.
        assertEquals(1, reports.length);
        return Files.readString(reports[0].toPath());
    }

    static String text(Part part) throws Exception {
        // Converts CRLF line ends, as used on the SMTP wire, to LF and trims the ends, so mailed
        // parts compare equal to the stripped file content.
        return new String(part.getInputStream().readAllBytes()).replace("\r\n", "\n").strip();
    }

    record Run(int exitCode, String output) {}

    static Run runJava(String mainClass, String... args) throws Exception {
        // Uses the running JVM's java binary and classpath, so the child sees the same classes,
        // resources and drivers.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(List.of(args));
        // Stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        return new Run(p.waitFor(), output);
    }

    @Test
    void reportListsEachKindOfEvent() throws Exception {
        addEvents();
        String html = runReport();
        assertTrue(html.contains("Status Report: Device"));
        assertTrue(html.contains("Status Report: Process/Service/Disk"));
        assertTrue(html.contains("Performance Report: Process/Disk"));
        assertTrue(html.contains("&nbsp;Web server&nbsp;</font></td>\n<td align=left nowrap><font color=#000000>&nbsp;10.0.0.5&nbsp;"));
        assertTrue(html.contains("&nbsp;07-DEC-2026 09:05&nbsp;"));
        assertTrue(html.contains("&nbsp;httpd&nbsp;</font></td>\n<td align=left><font color=#000000>&nbsp;Process&nbsp;</font></td>\n"
            + "<td align=left><font color=#000000>&nbsp;down&nbsp;"));
        assertTrue(html.contains("&nbsp;17-MAR-2026 14:10&nbsp;"));
        // The DISK row stored as down must appear as Unreachable, while the PROCESS row keeps
        // down.
        assertTrue(html.contains("&nbsp;/var&nbsp;</font></td>\n<td align=left><font color=#000000>&nbsp;File System&nbsp;</font></td>\n"
            + "<td align=left><font color=#000000>&nbsp;Unreachable&nbsp;"));
        assertTrue(html.contains("&nbsp;db01&nbsp;"));
        // Joins value, condition, threshold, unit and duration with centred-cell separators;
        // threshold 80 is expected as 80.0, value 95.5 as stored.
        String metricRow = String.join("&nbsp;</font></td>\n<td align=center><font color=#000000>&nbsp;", "95.5", ">", "80.0", "%", "10&nbsp;");
        assertTrue(html.contains("&nbsp;Process&nbsp;</font></td>\n<td align=left><font color=#000000>&nbsp;java&nbsp;</font></td>\n"
            + "<td align=left><font color=#000000>&nbsp;CPU&nbsp;</font></td>\n<td align=center><font color=#000000>&nbsp;" + metricRow));
        assertTrue(html.contains("&nbsp;02-JAN-2026 23:59&nbsp;"));
        assertFalse(html.contains("No New Real Time Event Found"));
    }

    @Test
    void reportWithoutNewEventsSaysSo() throws Exception {
        addEvents();
        // With every event already marked sent, nothing is new, so the report holds only the
        // no-events notice.
        sql("update rtevent_results set email_sent = 1");
        // Passes the directory with a trailing separator; report() must still find exactly one
        // file.
        ReportsMain.main(new String[] {dir + File.separator});
        String html = report();
        assertTrue(html.contains("No New Real Time Event Found"));
        assertFalse(html.contains("Status Report"));
    }

    /** In a child JVM, as the program is run. */
    @Test
    void reportIsMailedToEachEnabledRecipient() throws Exception {
        addEvents();
        // An enabled but invalid address; the run must still exit 0 and reach the two valid
        // recipients, so exactly two messages arrive.
        sql("insert into rtevent_mailerlist (name, send_email) values (?, 1)", "not an address");
        assertEquals(0, runJava(ReportsMain.class.getName(), dir.toString()).exitCode());
        String html = report();
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals(1, greenMail.getReceivedMessagesForDomain("a@localhost").length);
        assertEquals(1, greenMail.getReceivedMessagesForDomain("b@localhost").length);
        assertEquals(0, greenMail.getReceivedMessagesForDomain("off@localhost").length);
        // The temporary directory holds only the report, so its single entry is the expected
        // attachment name.
        String reportName = dir.toFile().list()[0];
        for (MimeMessage m : received) {
            // The subject has two spaces between the date and the time.
            assertTrue(m.getSubject().matches("Pawz Real Time Event Report \\d{2}-[A-Z]{3}-\\d{4}  \\d{2}:\\d{2}"), m.getSubject());
            assertEquals("pawz@localhost", m.getFrom()[0].toString());
            MimeMultipart parts = (MimeMultipart) m.getContent();
            // Part 0 is the report as HTML and part 1 is the same file attached under its name;
            // both must equal the file after text().
            assertEquals(2, parts.getCount());
            assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
            assertEquals(html.strip(), text(parts.getBodyPart(0)));
            assertEquals(reportName, parts.getBodyPart(1).getFileName());
            assertEquals(html.strip(), text(parts.getBodyPart(1)));
        }
    }

    @Test
    void sentReportIsLoggedAndItsEventsMarked() throws Exception {
        addEvents();
        UserManager users = greenMail.getUserManager();
        MessageDeliveryHandler deliver = users.getMessageDeliveryHandler();
        // The handler runs during delivery, after the program has chosen its events. It runs once
        // per recipient, so two later rows are added, and these must stay unmarked.
        users.setMessageDeliveryHandler((message, to) -> { // an event arrives while the report is mailed
            try {
                sql("insert into rtevent_results (nodename, name, type, status) values ('web02', 'httpd', 'PROCESS', 'down')");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return deliver.handle(message, to);
        });
        runReport();
        String reportPath = dir + File.separator + dir.toFile().list()[0];
        // The log stores the full report path joined with a 1 for sent.
        assertEquals(List.of(reportPath + " 1"), column("select report_name || ' ' || email_sent from rtevent_reportlog"));
        // Ordered by id: the four seeded events are marked 1, and the two rows inserted during the
        // two deliveries stay 0.
        assertEquals(List.of("1", "1", "1", "1", "0", "0"), column("select email_sent from rtevent_results order by id"));
    }

    @Test
    void reportNotSentLeavesEventsForNextRun() throws Exception {
        addEvents();
        // With no SMTP server, sending fails, so the log records 0 and every event stays unsent
        // for the next run.
        greenMail.stop();
        runReport();
        assertEquals(List.of("0"), column("select email_sent from rtevent_reportlog"));
        assertEquals(List.of("0", "0", "0", "0"), column("select email_sent from rtevent_results"));
    }

    @Test
    void commandLineDebugLogAndWrongParameters() throws Exception {
        Path log = dir.resolve("rt.log");
        Files.createDirectory(dir.resolve("reports"));
        // Arguments are the output directory, DEBUG, a log file path and a fourth value of 0; the
        // checks below read debug lines from that log.
        ReportsMain.main(new String[] {dir.resolve("reports").toString(), "DEBUG", log.toString(), "0"});
        String debug = Files.readString(log);
        assertTrue(debug.contains(" PAWZ Server Connected..."), debug);
        assertTrue(debug.contains(" Email send to :a@localhost"), debug);
        assertTrue(debug.contains("     Email Sent  : 1"), debug);

        // Three arguments where the second is not recognised make the program print the error and
        // exit with status 1.
        Run wrong = runJava(ReportsMain.class.getName(), dir.toString(), "foo", "bar");
        assertEquals(1, wrong.exitCode());
        assertTrue(wrong.output().contains("Wrong Parameter !! Exit from RTEventReport"), wrong.output());

        // A lone 1 after the directory is taken as a flag without warning; foo prints the
        // missing-DEBUG notice but still exits 0.
        Run consoleFlag = runJava(ReportsMain.class.getName(), dir.toString(), "1");
        assertEquals(0, consoleFlag.exitCode());
        assertFalse(consoleFlag.output().contains("DEBUG Parameter missing"), consoleFlag.output());
        Run notAFlag = runJava(ReportsMain.class.getName(), dir.toString(), "foo");
        assertEquals(0, notAFlag.exitCode());
        assertTrue(notAFlag.output().contains("DEBUG Parameter missing"), notAFlag.output());
    }

    @Test
    void mailAndFileHelpers() throws Exception {
        String[] to = {"not an address", "x@localhost"};
        new EmailReports("localhost", "pawz@localhost", "secret", "Plain", "pawz@localhost", to)
            .postMail(to, "Plain", "hello", "pawz@localhost", "" + SMTP_PORT);
        MimeMessage[] received = greenMail.getReceivedMessagesForDomain("x@localhost");
        assertEquals(1, received.length);
        assertTrue(received[0].isMimeType("text/plain"));
        assertEquals("hello", text(received[0]));

        Path file = Files.writeString(dir.resolve("a.html"), "<p>report</p>\n");
        EmailReports er = new EmailReports("localhost", null, null, "s", "f", file.toString(), to);
        assertEquals("<p>report</p>\n", er.readFromFile(file.toString()));
        // A missing file yields null rather than an exception.
        assertNull(er.readFromFile(dir.resolve("missing.html").toString()));

        new CopyFiles().copyToDir(file.toString(), dir.resolve("b.html").toString());
        assertEquals("<p>report</p>\n", Files.readString(dir.resolve("b.html")));

        EmailReports.deleteFileAfterMail(file.toString());
        assertFalse(Files.exists(file));
        // Deleting a file that is already gone throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EmailReports.deleteFileAfterMail(file.toString()));

        // The port is read from the Server Web Port setting; once that row is deleted, 80 is
        // returned.
        assertEquals("8080", PawzWebPort.getPawzWebsitePort(st));
        sql("delete from pawzsettings where label = ?", "Server Web Port");
        assertEquals("80", PawzWebPort.getPawzWebsitePort(st));
    }

    /**
     * Its own main lets a child JVM show that checkDateAndMonth ends the process with status 1 for
     * month 13; called in this JVM, it would end the test run.
     */
    public static class BadMonth {
        public static void main(String[] args) {
            new CheckDateMonth().checkDateAndMonth(17, 13);
        }
    }

    @Test
    void dateAndTextHelpers() throws Exception {
        // createDate takes the calendar month, with 12 giving December, while createMonth takes a
        // zero-based index where 0 to 11 give JAN to DEC and 12 gives null.
        assertEquals(java.sql.Date.valueOf("2026-12-17"), new GenerateDate().createDate(2026, 12, 17));
        assertEquals("JAN", ConvertMonth.createMonth(0));
        assertEquals("DEC", ConvertMonth.createMonth(11));
        assertNull(ConvertMonth.createMonth(12));
        assertFalse(ChangeBoolean.changeBoolean(true));
        assertTrue(ChangeBoolean.changeBoolean(false));
        new CheckDateMonth().checkDateAndMonth(31, 12); // returns: the JVM goes on
        assertEquals(1, runJava(BadMonth.class.getName()).exitCode());
        assertEquals("secret", ReportsMain.rot13("frperg"));
        // Only letters shift by 13, each keeping its case (A to N, m to z, O to B); digits, the
        // hyphen and the space pass through unchanged.
        assertEquals("Nop-123 zAB", ReportsMain.rot13("Abc-123 mNO"));
        assertNull(ReportsMain.rot13(null));
    }
}
