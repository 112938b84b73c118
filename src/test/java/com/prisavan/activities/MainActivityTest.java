/*
 * Robolectric tests for MainActivity run against the local server. Helpers launch the activity
 * with different intents and read the fragment in main_content_fl and the bottom bar's titles,
 * selection and red dots. They also tap bar entries and pick up started activities, dialogs and
 * request forms. Tests cover where course data comes from, which page a launch shows, template
 * bars, pending tabs and jumps, the ad and notification prompts, and exiting with back.
 */
package com.prisavan.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import account.LoginManager;
import dialog.AdDialog;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.MyScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.TreeMap;

public class MainActivityTest extends AppTestBase {
    /**
     * Bar titles in order for the default template with the example data; index n here is
     * entry(n).
     */
    private static final String BAR = "首页,班级,免费领,精选,答疑,我的";
    private ActivityController<MainActivity> ctl;
    private MainActivity main;

    private Intent plain() {
        return new Intent(context, MainActivity.class);
    }

    /** The launch intent with the category's course data, as the boot screen passes it. */
    private Intent withCourse() throws IOException {
        // With the course data in the intent, launch needs no category request.
        return plain().putExtra("homeSelectCourse", file("exam/findCategoryCourse.json"));
    }

    private MainActivity launch(Intent intent) {
        // setup() runs create, start, resume and visible. Each launch replaces ctl and main, so
        // later helpers act on the newest activity.
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main = ctl.get();
    }

    private void idle() {
        // Runs tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page() {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        return page == null ? null : page.getClass().getSimpleName();
    }

    private View entry(int n) {
        // Only entries laid out as RecyclerView children can be reached.
        return ((RecyclerView) main.findViewById(R.id.mainbar_rv)).getChildAt(n);
    }

    private void tap(int n) {
        entry(n).performClick();
        idle();
    }

    /** The bar's titles, the selected one marked with a star. */
    private String bar() {
        idle();
        StringBuilder text = new StringBuilder();
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView title = entry(i).findViewById(R.id.main_bar_title);
            // For example, with 班级 selected the result is 首页,*班级,免费领,精选,答疑,我的.
            text.append(i > 0 ? "," : "").append(title.isSelected() ? "*" : "").append(title.getText());
        }
        return text.toString();
    }

    private String marked(String bar, String title) {
        // Wrapping in commas makes only a whole title match: marked("A,B", "B") turns ,A,B, into
        // ,A,*B, and stripping the edge commas gives A,*B.
        return ("," + bar + ",").replace("," + title + ",", ",*" + title + ",").replaceAll("^,|,$", "");
    }

    private boolean dot(int n) {
        return entry(n).findViewById(R.id.main_bar_red_dot).getVisibility() == View.VISIBLE;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void saveDefaultCourse(String user, String id) {
        // Per-user file named user_ plus the uid, with an empty uid for a signed-out user; the
        // course JSON holds just id and name.
        context.getSharedPreferences("user_" + user, Context.MODE_PRIVATE).edit()
                .putString("default_course", "{\"id\":\"" + id + "\",\"name\":\"已存课程\"}").apply();
    }

    private Intent next() {
        // Waits for an activity start, then pops it so the next call sees only later starts.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private String form(String path, int n) {
        // A TreeMap sorts the form keys, so toString gives a stable order to compare against.
        return new TreeMap<>(got(path).get(n).form).toString();
    }

    /** The notification prompt showing now, or null. */
    private Dialog notice() {
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The notification prompt is the showing dialog that has close_iv.
            if (dialog.isShowing() && dialog.findViewById(R.id.close_iv) != null) return dialog;
        }
        return null;
    }

    /** A jump saved as the app saves it for after sign-in. */
    private void saveJumpToPage4() {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.pageId = "4";
        // Saved through LoginManager.setJumpParam, the same call JumpHelper makes for a signed-out
        // user.
        LoginManager.getInstance().setJumpParam(context, new JumpParam(banner));
    }

    private HomeSelectCourse category() throws IOException {
        return new Gson().fromJson(file("exam/findCategoryCourse.json"), HomeSelectCourse.class);
    }

    @Test
    public void opensWithCourseDataOnShowtagAndSavedCourse() throws Exception {
        // Signed in as uid 7 with saved course 102. showtag 4 opens the 精选 page with its title
        // argument, and the current course is the one read from user 7's file.
        signIn();
        saveDefaultCourse("7", "102");
        launch(withCourse().putExtra("showtag", 4));
        assertEquals("FeaturedCourseFragment", page());
        assertEquals("精选", main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getArguments().getString("title"));
        assertEquals(marked(BAR, "精选"), bar());
        assertEquals("102", MainActivity.currentCourse.getId());
        assertEquals("已存课程", MainActivity.currentCourse.getName());
    }

    @Test
    public void opensWithoutCourseDataFromCategoryRequestThenFromCache() throws Exception {
        // Without course data, the activity requests the category named in the intent and caches
        // the answer under App_category.
        launch(plain().putExtra("showtag", 4).putExtra("categoryId", "1016").putExtra("courseId", "102"));
        waitFor(() -> "FeaturedCourseFragment".equals(page()));
        assertEquals("{categoryId=1016, market=official}", form("/exam/findCategoryCourse", 0));
        assertEquals("1016", new Gson().fromJson(prefs().getString("App_category", null), HomeSelectCourse.class).getCategoryId());
        assertEquals(marked(BAR, "精选"), bar());
        write("exam/findCategoryCourse.json", file("exam/findCategoryCourse.json").replace("班级", "新班级"));
        // The server data now differs, but a plain relaunch builds home from the cache, so there
        // is still only one category request.
        launch(plain());
        assertEquals("HomeFragment", page());
        assertEquals(marked(BAR, "首页"), bar());
        assertEquals(1, got("/exam/findCategoryCourse").size());
    }

    @Test
    public void offlineShowsMyPageAndOfflineBar() {
        // The offline extra shows the separate offline bar and the My page. Switching to home
        // works there too, and no request reaches the server.
        launch(plain().putExtra("offlineTag", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertEquals("MyFragment", page());
        assertTrue(main.findViewById(R.id.main_mybar_tv).isSelected());
        main.findViewById(R.id.main_homebar_ll).performClick();
        idle();
        assertEquals("HomeFragment", page());
        assertTrue(main.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_tv).isSelected());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void barTapsOpenEachPageAndHomeTapScrollsToTop() throws Exception {
        launch(withCourse());
        String[] pages = {"HomeFragment", "ClassFragment", null, "FeaturedCourseFragment", "MyQuestionsFragment", "MyFragment"};
        // Index 2 is left out of the loop because its tap opens FreeCollarActivity with the
        // category id and leaves the home page in place.
        for (int n : new int[]{1, 3, 4, 5, 0}) {
            tap(n);
            assertEquals(pages[n], page());
            assertEquals(marked(BAR, BAR.split(",")[n]), bar());
        }
        tap(2);
        Intent free = next();
        assertEquals(FreeCollarActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("1016", free.getStringExtra("categoryId"));
        assertEquals("HomeFragment", page());
        tap(1);
        tap(0);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        MyScrollView scroll = home.getView().findViewById(R.id.home_scrollview);
        // With smooth scrolling off, any scroll the page does applies at once, so the offset can
        // be read right after the tap.
        scroll.setSmoothScrollingEnabled(false);
        scroll.scrollTo(0, 500);
        assertEquals(500, scroll.getScrollY());
        // Tapping home while home is shown scrolls back to the top and keeps the same fragment
        // instance.
        tap(0);
        assertEquals(0, scroll.getScrollY());
        assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl));
    }

    @Test
    public void redDotFollowsClassTabbarAnswer() throws Exception {
        launch(withCourse().putExtra("showtag", 2));
        // The example findClassTabbar answer turns on the red dot of entry 4 only; when signed
        // out, uid and sessionid are sent empty.
        waitFor(() -> dot(4));
        for (int n : new int[]{0, 1, 2, 3, 5}) assertFalse(dot(n));
        assertEquals("{categoryId=1016, market=official, sessionid=, type=8, uid=}", form("/exam/findClassTabbar", 0));
        write("exam/findClassTabbar.json", "{\"errcode\":0,\"isShow\":\"1\",\"redDot\":\"0\"}");
        // After the answer is rewritten with redDot 0, reloading hides the dot.
        main.loadClassTabbarByType("1016", "8");
        waitFor(() -> !dot(4));
    }

    @Test
    public void newIntentReloadsCategoryAndPendingMyClassKeepsPassedCourse() throws Exception {
        saveDefaultCourse("", "101");
        launch(withCourse());
        // With 9528 pending, the new intent opens MyClassFragment, and the intent's course 102
        // wins over the saved 101. The single category request is the reload for the plain new
        // intent, since the first launch carried its course data.
        App.pendingTab = 9528;
        ctl.newIntent(plain().putExtra("courseId", "102"));
        waitFor(() -> "MyClassFragment".equals(page()));
        assertEquals(1, got("/exam/findCategoryCourse").size());
        assertEquals("102", MainActivity.currentCourse.getId());
        assertEquals(-1, App.pendingTab);
        tap(0);
        assertEquals("HomeFragment", page());
        assertEquals(marked(BAR, "首页"), bar());
    }

    @Test
    public void categoryWithoutBarReloadsTwiceThenShowsError() throws Exception {
        // Stripping appTabbarList from the answer ends in the unknown-error toast, by which time
        // one category request has been made.
        write("exam/findCategoryCourse.json", file("exam/findCategoryCourse.json").replaceAll(",\"appTabbarList\".*]", ""));
        launch(plain());
        waitFor(() -> ShadowToast.showedToast(context.getString(R.string.unknown_error)));
        assertEquals(1, got("/exam/findCategoryCourse").size());
    }

    @Test
    public void pendingTabShowsOnResume() throws Exception {
        launch(withCourse().putExtra("showtag", 2));
        // A tab set as pending before resume is shown on resume and reset to -1.
        App.pendingTab = 4;
        ctl.pause().resume();
        assertEquals("FeaturedCourseFragment", page());
        assertEquals(marked(BAR, "精选"), bar());
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void classCheckOpensSelectSubjectWithPendingCourse() throws Exception {
        launch(withCourse().putExtra("showtag", 2));
        // Pending tab 9527 with a category and class course opens SelectSubjectActivity with from
        // -2 and a course list holding only the pending course, then clears that course.
        App.pendingTab = 9527;
        App.pendingCategory = category();
        App.pendingClassCourse = category().getCourseList().get(1);
        ctl.pause().resume();
        Intent subject = next();
        assertEquals(SelectSubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1016", subject.getStringExtra("categoryId"));
        assertEquals(-2, subject.getIntExtra("from", 0));
        assertEquals("[{\"id\":\"102\",\"name\":\"进阶课程\"}]", subject.getStringExtra("courseList"));
        assertNull(App.pendingClassCourse);
    }

    @Test
    public void classCheckWithoutClassesOffersSupportChat() throws Exception {
        signIn();
        // An isShow of 0 for a signed-in user brings up the CommonDialog; its left button closes
        // it and shows a support toast carrying uid 7.
        write("exam/findClassTabbar.json", "{\"errcode\":0,\"isShow\":\"0\"}");
        launch(withCourse().putExtra("showtag", 2));
        App.pendingTab = 9527;
        App.pendingCategory = category();
        ctl.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(-1, App.pendingTab);
        dialog.findViewById(R.id.dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("联系客服：7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceExitsAndClearsLoginState() throws Exception {
        signIn();
        launch(withCourse().putExtra("showtag", 2));
        // The first back press only warns and keeps login_state; the second, with no time passing
        // in between, finishes the activity and clears it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(prefs().getBoolean("login_state", false));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("login_state", true));
    }

    @Test
    public void homePageAsksForAdsOnceAndShowsThem() throws Exception {
        launch(withCourse());
        // Home asks for its ad list once and shows an AdDialog, whose onStart records show event 1
        // for ad 1.
        waitFor(() -> got("/userInfo/addAdRecord").size() == 1);
        assertEquals("{categoryid=1016, courseid=101, isChange=0, market=official, pageType=1, type=1, uid=, version=2.7.0}",
                form("/userInfo/getAdList", 0));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AdDialog && d.isShowing()));
        assertEquals("{event=1, id=1, market=official, pageType=, uid=}", form("/userInfo/addAdRecord", 0));
        // Returning to home does not ask again for pageType 1, while the 精选 page asks with
        // pageType 4.
        tap(1);
        tap(0);
        tap(3);
        waitFor(() -> got("/userInfo/getAdList").stream().anyMatch(r -> "4".equals(r.form.get("pageType"))));
        assertEquals(1, got("/userInfo/getAdList").stream().filter(r -> "1".equals(r.form.get("pageType"))).count());
    }

    @Test
    public void notificationPromptSyncsStateGoesToSettingsAndStaysClosed() throws Exception {
        // Stored state 0 is corrected to 1 because notifications are enabled in the test
        // environment, and the prompt still shows.
        prefs().edit().putString("isOpenNoticeAuthority", "0").apply();
        launch(withCourse());
        Dialog prompt = notice();
        assertEquals("1", prefs().getString("isOpenNoticeAuthority", null));
        // The go button opens the app's notification settings with the package extra and closes
        // the prompt.
        prompt.findViewById(R.id.btn_go).performClick();
        Intent settings = next();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertFalse(prompt.isShowing());
        launch(withCourse());
        prompt = notice();
        // Closing the prompt with close_iv on the second launch keeps it from appearing on the
        // third.
        prompt.findViewById(R.id.close_iv).performClick();
        assertFalse(prompt.isShowing());
        launch(withCourse());
        assertNull(notice());
    }

    @Test
    public void signedInStartReportsBindingAndRunsPendingJump() throws Exception {
        // Signed in with a saved jump to page 4, startup runs it as a MainActivity start with
        // pendingTab 4. It also clears jump_pending and reports the binding to addGIOMsg as a
        // non-visitor.
        signIn();
        saveJumpToPage4();
        launch(withCourse().putExtra("showtag", 2));
        Intent jump = next();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals(4, App.pendingTab);
        assertFalse(prefs().getBoolean("jump_pending", true));
        waitFor(() -> got("/index/addGIOMsg").size() == 1);
        assertEquals("{is_visitor=0, market=official, package_name=com.bkquestionbank_abuilding, phone_uuid="
                + prefs().getString("phone_uuid", null) + ", platform=2, userid=7}", form("/index/addGIOMsg", 0));
    }

    @Test
    public void visitorKeepsPendingJumpAndReportsAsVisitor() throws Exception {
        signIn();
        // A visitor is reported with is_visitor 1, while the saved jump stays pending and nothing
        // is started.
        App.isVisitor = true;
        saveJumpToPage4();
        launch(withCourse().putExtra("showtag", 2));
        waitFor(() -> got("/index/addGIOMsg").size() == 1);
        assertEquals("1", got("/index/addGIOMsg").get(0).form.get("is_visitor"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(prefs().getBoolean("jump_pending", false));
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void noticeStateFollowsDisabledNotifications() throws Exception {
        // With notifications turned off, even a stored state of 1 shows the prompt, and the state
        // is rewritten to 0.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        prefs().edit().putString("isOpenNoticeAuthority", "1").apply();
        launch(withCourse());
        assertNotNull(notice());
        assertEquals("0", prefs().getString("isOpenNoticeAuthority", null));
    }

    @Test
    public void templateDefaultsAndBrandChecks() {
        // Built but not created, the activity reports template 0; the brand checks describe this
        // build.
        assertEquals(0, Robolectric.buildActivity(MainActivity.class).get().getTemplateId());
        assertTrue(MainActivity.isStandardBrandBuild());
        assertFalse(MainActivity.isCloudBrandBuild());
        assertFalse(MainActivity.isKingBrandBuild());
        assertFalse(MainActivity.isClassroomBuild());
    }

    // rules

    @Test
    public void unknownShowtagAndUnlistedSavedCourseFallBackToFirst() throws Exception {
        // Showtag 5 and a saved course 999 that is missing from the list both fall back to the
        // first entry: the home page and course 101.
        saveDefaultCourse("", "999");
        launch(withCourse().putExtra("showtag", 5));
        assertEquals("HomeFragment", page());
        assertEquals(marked(BAR, "首页"), bar());
        assertEquals("101", MainActivity.currentCourse.getId());
    }

    @Test
    public void templatesOneThreeFourHaveFixedBars() throws Exception {
        String[][] cases = {{"4", "*首页,题库,我的", "HomeFragmentTwo"}, {"3", "*发现,学习,热卖,我的", "FindFragment"},
                {"1", "*学习,精选,我的", "ModuleHomeFragment1"}};
        for (String[] c : cases) {
            // Each case swaps the templateId in the course data. Templates 4, 3 and 1 get fixed
            // bars, with the first entry selected and its page shown.
            launch(plain().putExtra("homeSelectCourse", file("exam/findCategoryCourse.json").replace("\"templateId\":0", "\"templateId\":" + c[0])));
            assertEquals(c[1], bar());
            assertEquals(c[2], page());
        }
    }

    @Test
    public void emptyCourseListOpensSelectExamin() throws Exception {
        // An empty courseList sends the user to SelectExaminActivity.
        write("exam/findCategoryCourse.json", file("exam/findCategoryCourse.json").replaceAll("\"courseList\":\\[[^]]*]", "\"courseList\":[]"));
        launch(plain());
        assertEquals(SelectExaminActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void failedCategoryRequestShowsNetworkError() throws Exception {
        // A missing answer file makes the category request fail: a network-failure toast shows and
        // no page is added.
        data.resolve("exam/findCategoryCourse.json").toFile().delete();
        launch(plain());
        waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page());
    }

    @Test
    public void changedAdsAreAskedForAgain() throws Exception {
        launch(withCourse());
        waitFor(() -> got("/userInfo/getAdList").size() == 1);
        // With App.adChanged set, showing home again asks for ads with isChange 1 and clears the
        // flag.
        App.adChanged = true;
        tap(1);
        tap(0);
        waitFor(() -> got("/userInfo/getAdList").size() == 2);
        assertEquals("1", got("/userInfo/getAdList").get(1).form.get("isChange"));
        assertFalse(App.adChanged);
    }

    @Test
    public void consumeTabEnabledOncePerTabUntilReset() {
        // Each tab's flag is handed out once, and an unknown title gives false. App.resetTabFlags
        // re-arms all the flags and is itself cleared.
        assertTrue(MainActivity.consumeTabEnabled("精选"));
        assertFalse(MainActivity.consumeTabEnabled("精选"));
        assertFalse(MainActivity.consumeTabEnabled("未知"));
        App.resetTabFlags = true;
        assertTrue(MainActivity.consumeTabEnabled("精选"));
        assertFalse(App.resetTabFlags);
    }
}
