/*
 * Drives the boot advertisement screen under Robolectric through each way it can end: the
 * countdown, the skip button, a tap on the ad, an empty or switched-off ad list, and the back key.
 * Each test builds the screen with open, moves the clock with advance, and then checks which
 * screen was started next with opened. It also checks the ad records the screen posts to REC, read
 * back through got and sent. Those records can arrive after the click, so the tests poll for them
 * with waitFor rather than reading them at once. A test may call open more than once; c and a then
 * hold the newest screen.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

public class AdvertisementOneActivityTest extends AppTestBase {
    /**
     * Server path of the ad event record; every record check below filters requests on it.
     */
    private static final String REC = "/userInfo/addAdRecord";
    /**
     * Replaced on each open, so lifecycle calls such as pause and resume act on the latest screen
     * only.
     */
    private ActivityController<AdvertisementOneActivity> c;
    private AdvertisementOneActivity a;

    @Before
    public void exactClock() {
        // Each frame would otherwise move the clock on 15 ms, at times the image loading sets.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    /**
     * setup() runs the screen through create, start and resume, so the countdown is already
     * running on return. act picks the screen to go on to, banner is the ad list JSON, and
     * homeSelectCourse carries the course file text that only MainActivity gets passed on.
     */
    private void open(String act, String banner) throws Exception {
        Intent i = new Intent(context, AdvertisementOneActivity.class).putExtra("act", act).putExtra("banner", banner)
                .putExtra("homeSelectCourse", file("exam/findCategoryCourse.json"));
        c = Robolectric.buildActivity(AdvertisementOneActivity.class, i).setup();
        a = c.get();
    }

    private void open(String act) throws Exception {
        open(act, file("userInfo/getAdList.json"));
    }

    /**
     * Each call pops one started intent, so two calls in a row check two separate starts. The
     * second call fails if only one screen was started.
     */
    private Intent opened(Class<?> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void skip() {
        a.findViewById(R.id.id_jump).performClick();
    }

    /**
     * Down and up at the same point, 10 ms apart, so the pager reads it as a tap and not a swipe.
     */
    private void tap() {
        View pager = a.findViewById(R.id.root_ad_pager);
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * One form field from every record sent so far, in send order; a field a record lacks shows as
     * null.
     */
    private List<String> sent(String key) {
        return got(REC).stream().map(r -> r.form.get(key)).collect(Collectors.toList());
    }

    @Test
    public void countdownOpensMainWithTheCourse() throws Exception {
        open("main");
        // The label counts down whole seconds: 5 at start, then 1 after 4000 ms. The next 1000 ms
        // reaches zero and moves on.
        assertEquals("跳过5s", text(R.id.id_jump));
        advance(4000);
        assertEquals("跳过1s", text(R.id.id_jump));
        assertNull(shadowOf(a).getNextStartedActivity());
        advance(1000);
        // The course extra must come through intact: the second course of the file has id 102, and
        // the file has six tab bar entries.
        HomeSelectCourse course = new Gson().fromJson(opened(MainActivity.class).getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        assertEquals("1016", course.getCategoryId());
        assertEquals("102", course.getCourseList().get(1).getId());
        assertEquals(6, course.getAppTabbarList().size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachActOpensItsScreen() throws Exception {
        Object[][] cases = {{"login", ChooseLoginModeActivity.class}, {"selectExamin", SelectExaminActivity.class},
                {"selectSubject", SelectSubjectActivity.class}};
        // act selects the next screen; only "main" passes the course on, so the other screens
        // never get that extra.
        for (Object[] t : cases) {
            open((String) t[0]);
            advance(5000);
            assertFalse(opened((Class<?>) t[1]).hasExtra("homeSelectCourse"));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void skipRecordsTheAdAndGoesOnAtOnce() throws Exception {
        open("main");
        // Skipping moves on at once, before the record is sent; event "3" marks a skip of ad "1".
        skip();
        opened(MainActivity.class);
        assertTrue(a.isFinishing());
        waitFor(() -> got(REC).size() == 1);
        assertEquals(Arrays.asList("3"), sent("event"));
        assertEquals(Arrays.asList("1"), sent("id"));
    }

    @Test
    public void adTapSignedInRecordsAndOpensTheAdPageThenGoesOnWhenBack() throws Exception {
        signIn();
        open("main");
        tap();
        // The tap sets the tab and course the next MainActivity opens with: tab 4 and course 101
        // for this ad. It then records event "2" with the signed-in user id 7.
        waitFor(() -> App.pendingTab == 4 && got(REC).size() == 1);
        assertEquals(Arrays.asList("2"), sent("event"));
        assertEquals(Arrays.asList("1"), sent("id"));
        assertEquals(Arrays.asList("7"), sent("uid"));
        assertEquals(101, App.pendingCourseId);
        opened(MainActivity.class);
        advance(5000);
        // The countdown stays stopped after a tap, so 5000 ms later the screen is still open.
        assertFalse(a.isFinishing());
        // Coming back to the screen with pause and resume is what lets it move on with the course,
        // as if the user returned from the ad page.
        c.pause().resume();
        assertTrue(opened(MainActivity.class).hasExtra("homeSelectCourse"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void adForPage16GoesOnAtOnce() throws Exception {
        signIn();
        // An ad on page 16 moves on at once with the course, and does not wait for the user to
        // come back.
        open("main", "{\"list\":[{\"id\":\"9\",\"pageId\":\"16\"}]}");
        tap();
        assertTrue(opened(MainActivity.class).hasExtra("homeSelectCourse"));
        assertTrue(a.isFinishing());
        waitFor(() -> App.pendingTab == 16 && got(REC).size() == 1);
        assertEquals(Arrays.asList("9"), sent("id"));
    }

    @Test
    public void adTapSignedOutGoesOnWithoutRecord() throws Exception {
        open("main");
        tap();
        opened(MainActivity.class);
        assertTrue(a.isFinishing());
        // Sends one record directly, so when the list holds just "end", the tap itself sent none;
        // pendingTab -1 shows the tap set no tab.
        MainActivity.recordAdEvent("end", "0", "", context, "t");
        waitFor(() -> App.pendingLogs != null);
        assertEquals(Arrays.asList("end"), sent("id"));
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void noAdsGoesStraightOn() throws Exception {
        // An empty list starts MainActivity exactly once, since no second start is queued.
        open("main", "{\"list\":[]}");
        opened(MainActivity.class);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // With boot ads switched off, the screen moves on even though the ad list is not empty.
        App.bootAdEnabled = false;
        open("main");
        opened(MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backDoesNothing() throws Exception {
        open("main");
        // onKeyDown returns true, so back is consumed: neither the key down nor the key up starts
        // a screen or finishes this one.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void oneAdPerLaunchInTurn() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        open("main");
        // The first launch stores 1 and hides the indicator and the default image, since it shows
        // one ad.
        assertEquals(1, prefs.getInt("CurBootAdPosition", 0));
        assertEquals(View.GONE, a.findViewById(R.id.root_ad_pager_indicator).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.default_ad).getVisibility());
        assertEquals(context.getString(R.string.advertisement_title), text(R.id.id_tv_title));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + context.getString(R.string.advertisement_content), text(R.id.id_tv_content));
        open("main");
        // Launches two and three show ads "2" and then "1", so the stored position goes 1, 2, 1.
        // The first launch is not skipped, which is why only two ids are recorded.
        skip();
        waitFor(() -> got(REC).size() == 1);
        assertEquals(2, prefs.getInt("CurBootAdPosition", 0));
        open("main");
        skip();
        waitFor(() -> got(REC).size() == 2);
        assertEquals(1, prefs.getInt("CurBootAdPosition", 0));
        assertEquals(Arrays.asList("2", "1"), sent("id"));
    }
}
