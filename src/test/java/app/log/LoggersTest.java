/*
 * Tests the logging pipeline end to end against the local server. It covers API calls adding
 * entries to App.pendingLogs, the five-second timer uploading them, and the field rules of
 * AliyunLogs.buildLog. It also covers how uploadLogs treats success, failure and no network, and
 * how FileLogger splits output between logcat and a daily file with limited retention.
 */
package app.log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import service.StartupHelper;
import utils.LogUtil;

public class LoggersTest extends AppTestBase {
    /**
     * Directory under the app's external files dir where FileLogger keeps its daily files.
     */
    private File dir() {
        return new File(context.getExternalFilesDir("") + "/bktkabuilding/");
    }

    private File today() {
        return new File(dir(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
    }

    /**
     * Every argument is fixed except stayTime, so tests can compare entries that differ only
     * there.
     */
    private JSONObject build(String stayTime) {
        return AliyunLogs.buildLog(context, "INFO", "op", "P", stayTime, "/p", "{}", "200", "", "", "1", "2", "3", "4", "api");
    }

    @Test
    public void apiCallAddsAnEntryThatTheTimerUploads() throws Exception {
        // init starts the upload timer, and the ad record call then queues one entry.
        // advance(5000) fires the timer once; afterwards the queue is null and the server's upload
        // body holds the same entry under __logs__.
        StartupHelper.getInstance().init(context);
        MainActivity.recordAdEvent("1", "3", "", context, "T");
        waitFor(() -> App.pendingLogs != null);
        assertEquals(1, App.pendingLogs.length());
        JSONObject log = App.pendingLogs.getJSONObject(0);
        assertEquals("/userInfo/addAdRecord", log.getString("path"));
        assertEquals("添加广告记录", log.getString("apiName"));
        assertEquals("200", log.getString("statusCode"));
        assertEquals("INFO", log.getString("Level"));
        assertEquals("3", new JSONObject(log.getString("Parameter")).getString("event"));
        assertEquals("0", log.getString("Projectbelong"));
        assertEquals("PE", log.getString("apiStage"));
        advance(5000);
        waitFor(() -> App.pendingLogs == null);
        JSONArray sent = new JSONObject(got("/log/upload").get(0).body).getJSONArray("__logs__");
        assertEquals(log.toString(), sent.getJSONObject(0).toString());
    }

    @Test
    public void failedCallIsLoggedAsError() throws Exception {
        // Without its data file the server answers 404, which Volley reports as ClientError, so
        // the entry is logged at ERROR.
        Files.delete(data.resolve("userInfo/addAdRecord.json"));
        MainActivity.recordAdEvent("1", "3", "", context, "T");
        waitFor(() -> App.pendingLogs != null);
        JSONObject log = App.pendingLogs.getJSONObject(0);
        assertEquals("ERROR", log.getString("Level"));
        assertEquals("404", log.getString("statusCode"));
        assertEquals("ClientError", log.getString("exception"));
    }

    @Test
    public void stageAndStayTimeRules() throws Exception {
        // The stage follows the base URL's host; a host carrying both the test and yufa markers
        // resolves to TEST.
        String[][] stages = {{"http://test.x", "TEST"}, {"http://yufa.x", "YUFA"}, {"http://yufa.test.x", "TEST"}};
        for (String[] s : stages) {
            App.baseUrl = s[0];
            assertEquals(s[1], build("0").getString("apiStage"));
        }
        // A stay time of 0 leaves AppPageStayTime out; 5 is written as given.
        assertFalse(build("0").has("AppPageStayTime"));
        assertEquals("5", build("5").getString("AppPageStayTime"));
        assertEquals("api", build("").getString("apiName"));
    }

    @Test
    public void uploadClearsOnEmptyReplyKeepsOnFailureDropsOffline() throws Exception {
        FileLogger.enabled = true;
        JSONArray logs = new JSONArray().put(build("0"));
        write("log/upload.json", "");
        // An empty reply counts as a finished upload: pendingLogs becomes a new array holding only
        // the entry added while the upload was in flight.
        AliyunLogs.uploadLogs(App.pendingLogs = logs);
        JSONObject later = build("5");
        logs.put(later);
        waitFor(() -> App.pendingLogs != logs);
        assertEquals(1, App.pendingLogs.length());
        assertSame(later, App.pendingLogs.get(0));
        Files.delete(data.resolve("log/upload.json"));
        // Without the data file the upload fails and pendingLogs keeps the same array; the wait
        // ends when the second line under the 日志 tag appears.
        AliyunLogs.uploadLogs(App.pendingLogs = logs);
        waitFor(() -> ShadowLog.getLogsForTag("日志").size() == 2);
        assertSame(logs, App.pendingLogs);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, uploadLogs drops the entries at once without a request, so the
        // server still has only the two earlier uploads.
        AliyunLogs.uploadLogs(logs);
        assertNull(App.pendingLogs);
        assertEquals(2, got("/log/upload").size());
    }

    @Test
    public void errorAndWarnAppendToTodaysFile() throws Exception {
        FileLogger.enabled = false;
        // With logcat off, error and warn still append timestamped lines naming their level to
        // today's file, and nothing reaches logcat under their tags.
        LogUtil.e("tag", "boom");
        FileLogger.warn("w", "careful");
        List<String> lines = Files.readAllLines(today().toPath());
        assertEquals(2, lines.size());
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";
        assertTrue(lines.get(0), lines.get(0).matches(time + "error的日志 tag boom"));
        assertTrue(lines.get(1), lines.get(1).matches(time + "warn的日志 w careful"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.tag.equals("tag") || l.tag.equals("w")));
    }

    @Test
    public void logcatOnlyWhenEnabledAndDebugInfoWriteNoFile() throws Exception {
        FileLogger.enabled = true;
        // Debug and info go to logcat only and create no directory. An empty error message is
        // logged as msg is null, both in logcat and in the file.
        FileLogger.debug("d", "x");
        FileLogger.info("i", "x");
        assertFalse(dir().exists());
        FileLogger.error("e", "");
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("d").get(0).type);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("i").get(0).type);
        assertEquals("msg is null", ShadowLog.getLogsForTag("e").get(0).msg);
        assertTrue(Files.readAllLines(today().toPath()).get(0).endsWith(" e msg is null"));
        FileLogger.enabled = false;
        FileLogger.debug("d2", "x");
        assertTrue(ShadowLog.getLogsForTag("d2").isEmpty());
    }

    @Test
    public void writeKeepsTheNewest15DayFiles() throws Exception {
        dir().mkdirs();
        for (int d = 1; d <= 17; d++) {
            assertTrue(new File(dir(), String.format("202501%02d.txt", d)).createNewFile());
        }
        // Seventeen older day files plus today's write make eighteen. The three oldest are
        // removed, leaving the fourth day's file first and today's file last.
        FileLogger.error("t", "m");
        String[] left = dir().list();
        Arrays.sort(left);
        assertEquals(15, left.length);
        assertEquals("20250104.txt", left[0]);
        assertEquals(today().getName(), left[14]);
    }
}
