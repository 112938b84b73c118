// Starts the app under Robolectric, its host here, against the stand-in course server, and prints
// what each screen shows. Arguments: [Activity] [seconds=N] [data=DIR] [extra=value]... where a
// value "@file" is that file's text, "true"/"false" a boolean and a whole number an int.
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisavan.App;
import com.prisavan.R;

import courseserver.CourseServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a JUnit test so RobolectricTestRunner can set up the Android runtime; main starts the
 * class itself through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * JUnit gives the test method no arguments, so they travel in a system property joined by
     * newlines. The process exits with 0 on success and 1 otherwise, after printing each failure
     * trace.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String activity = "com.prisavan.activities.MainActivity";
        int seconds = 8;
        Path data = Paths.get("stubs/server/data");
        // With no arguments this gives one empty string, which the loop below skips.
        String[] args = System.getProperty("start.args", "").split("\n");
        // data= is read in its own pass first, because the server must run before @file values are
        // read, and those values need its address.
        for (String arg : args) {
            if (arg.startsWith("data=")) data = Paths.get(arg.substring(5));
        }
        CourseServer server = new CourseServer(data).start(0);
        App.baseUrl = server.url();
        App.logUploadUrl = server.url() + "/log/upload";
        Intent intent = new Intent();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (arg.isEmpty() || arg.startsWith("data=")) continue;
            // With no "=", key is null and value is the whole argument, since substring(0) is the
            // full text. For example, "seconds=3" gives key "seconds" and value "3".
            String key = eq < 0 ? null : arg.substring(0, eq), value = arg.substring(eq + 1);
            // A bare name is given a package: "AdvertisementOneActivity" goes to
            // com.prisavan.loginandregister and "MainActivity" to com.prisavan.activities. A name
            // that contains a dot is used as it stands.
            if (key == null) activity = arg.contains(".") ? arg : (arg.startsWith("Advertisement")
                    ? "com.prisavan.loginandregister." : "com.prisavan.activities.") + arg;
            else if (key.equals("seconds")) seconds = Integer.parseInt(value);
            else if (value.startsWith("@")) intent.putExtra(key, Files.readString(Paths.get(value.substring(1)))
                    .replace("HOST", server.url().substring(7)));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        // The order of checks matters: "@" comes before the boolean and number checks, so "@true"
        // reads a file. "-12" becomes an int, and a number too large for int makes parseInt throw.
        intent.setClassName("com.prisavan", activity);
        // Follows the screens the app opens, three at the most.
        for (int screen = 0; screen < 3 && intent != null; screen++) {
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Each 50 ms step sleeps in real time and also moves the looper clock 50 ms, so
            // threads off the main looper get real time to answer while posted UI delays run. With
            // seconds=8 that is 160 steps.
            for (int ms = 0; ms < seconds * 1000; ms += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            System.out.println("== " + shown.getClass().getSimpleName() + (shown.isFinishing() ? " (finished)" : ""));
            if (shown instanceof FragmentActivity) {
                Fragment page = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                if (page != null) System.out.println("page: " + page.getClass().getSimpleName());
            }
            print(shown.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog " + dialog.getClass().getSimpleName() + ":");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
            }
            // This pops the intent the screen started. An intent for a class outside the app
            // package ends the loop, since only app screens are built here.
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent != null) System.out.println("started: " + intent.getComponent().getShortClassName());
            if (intent != null && !intent.getComponent().getClassName().startsWith("com.prisavan")) intent = null;
        }
        // Lists every request the server saw, showing form fields when there are any and the raw
        // body otherwise.
        for (CourseServer.Request request : server.requests()) {
            System.out.println("server got " + request.path + " " + (request.form.isEmpty() ? request.body : request.form));
        }
        server.stop();
    }

    // Prints each shown text, marking the selected ones, and each shown red dot.
    private static void print(View view, String indent) {
        // isShown is false when this view or any parent is hidden, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        // Text views with empty text print nothing; the red dot has no text, so it is picked out
        // by its id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText() + (view.isSelected() ? " [selected]" : ""));
        } else if (view.getId() == R.id.main_bar_red_dot) {
            System.out.println(indent + "(red dot)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
