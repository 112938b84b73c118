/*
 * Base for Robolectric tests that run the app against a CourseServer. Before each test it copies
 * the example data into a fresh temporary folder, so tests may rewrite or delete answer files. It
 * then starts the server on a free port and resets the App and MainActivity statics; after each
 * test it stops the server. Helpers run the main looper, inspect received requests and edit the
 * data.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prisavan.activities.MainActivity;

import courseserver.CourseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the stand-in course server on a copy of the example data, points the app at it and puts
 * the app's static state back as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Path data;
    protected CourseServer server;
    protected Context context;

    @Before
    public void startServer() throws IOException {
        data = tmp.getRoot().toPath();
        Path example = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(example)) {
            // Files.walk lists each directory before its contents, so directories exist before
            // files are copied into them.
            for (Path file : files.collect(Collectors.toList())) {
                Path copy = data.resolve(example.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy);
            }
        }
        // Port 0 lets the system pick a free port; server.url() reports the chosen address.
        server = new CourseServer(data).start(0);
        context = RuntimeEnvironment.getApplication();
        App.baseUrl = server.url();
        App.logUploadUrl = server.url() + "/log/upload";
        App.pendingLogs = null;
        // -1 means no pending tab or course, the value the tests expect after MainActivity
        // consumes one.
        App.pendingTab = App.pendingCourseId = -1;
        App.pendingCategory = null;
        App.pendingClassCourse = null;
        App.offline = App.adChanged = App.resetTabFlags = App.isVisitor = false;
        App.bootAdEnabled = true;
        MainActivity.homeSelectCourse = null;
        MainActivity.currentCourse = null;
        // Every known tab is marked enabled again, as consumeTabEnabled expects at the start of a
        // test.
        MainActivity.tabEnabledMap.replaceAll((tab, enabled) -> true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting the server's answers arrive. */
    protected void waitFor(BooleanSupplier condition) {
        // Ten-second real-time deadline; each pass sleeps 20 ms so the server and Volley threads
        // can answer, then idles the main looper to deliver callbacks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the app's clock on, running what falls due. */
    protected void advance(long millis) {
        // Unlike idle, this moves the looper's clock forward and runs the delayed tasks that fall
        // due, such as the five-second log timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Requests with exactly this path, in the order the server recorded them.
     */
    protected List<CourseServer.Request> got(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /**
     * Replaces the HOST placeholder with the server URL minus its first seven characters, the
     * length of an http scheme prefix.
     */
    protected String file(String path) throws IOException {
        return Files.readString(data.resolve(path)).replace("HOST", server.url().substring(7));
    }

    protected void write(String path, String text) throws IOException {
        Files.writeString(data.resolve(path), text);
    }

    protected void signIn() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("uid", "7").putString("sessionid", "s7")
                .putString("nickname", "小王").putString("username", "13800000000").putBoolean("login_state", true).apply();
    }
}
