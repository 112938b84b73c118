/*
 * Shows the launch advertisement screen, then moves on to the screen named by the incoming intent.
 * The "banner" extra supplies the ads, and a standard brand build trims them to one that rotates
 * across launches. The ads go in a looping pager with indicator dots, which auto-scrolls every two
 * seconds unless touched. A five-step countdown, the skip button, an ad tap or a return to this
 * screen all lead to jumpToTarget. The hasJumped flag makes sure the target starts and this
 * activity finishes only once.
 */
package com.prisavan.loginandregister;

import adapter.RootAdsAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import utils.JumpHelper;
import utils.PrefsHelper;
import utils.SingleClickListener;

import com.prisavan.App;
import com.prisavan.BuildConfig;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 功能描述: 开机广告1
 */
public class AdvertisementOneActivity extends BaseActivity {
    private Context context;
    private LinearLayout indicatorLayout;
    /**
     * Index of the single ad to show in a standard brand build, read from and advanced in
     * preferences under "CurBootAdPosition".
     */
    private int bootAdPosition;
    private PrefsHelper prefs;
    private RootAdsAdapter adapter;
    private RootAdsViewPager adsPager;
    /**
     * Set by the pager's touch listener and read by autoScrollTask, so auto-scrolling pauses while
     * the user holds the pager.
     */
    private boolean touching = false;
    /**
     * Seconds shown on the skip button; counts 5 down to 1, and the tick after 1 triggers the
     * automatic jump.
     */
    private int countdown = 5;
    private TextView jumpView;
    /**
     * Cleared when the user taps an ad or the skip button; this stops the countdown's jump and
     * makes onResume jump instead.
     */
    private boolean autoJump = true;
    /**
     * Only its class is used, to build the intent in jumpToTarget.
     */
    private Activity targetActivity;
    private HomeSelectCourse selectCourse;
    /**
     * Guards jumpToTarget, because several paths (countdown, skip, ad tap, onResume, empty data)
     * can each call it.
     */
    private boolean hasJumped = false;
    private ADMData adData = null;
    private String courseId = "";
    private TextView titleView;
    private TextView contentView;
    private View defaultAdView;
    private View firecontrolAdView;
    private boolean loggedIn = false;
    private PrefsHelper.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context = this.mContext;
        init();
    }

    /**
     * The views are looked up before getBannerData runs, because getBannerData hides the indicator
     * and disables pager scrolling for a single ad.
     */
    private void init() {
        prefs = new PrefsHelper(mContext, null, Context.MODE_PRIVATE);
        loggedIn = prefs.getBoolean("login_state", false);
        bootAdPosition = prefs.getInt("CurBootAdPosition", 0);
        prefsEditor = prefs.edit();
        adapter = new RootAdsAdapter();
        indicatorLayout = findViewById(R.id.root_ad_pager_indicator);
        adsPager = findViewById(R.id.root_ad_pager);
        // Parses the intent into targetActivity, selectCourse and adData, which the branches below
        // depend on.
        getBannerData();
        // The pager is filled only when the global flag is set and at least one ad exists;
        // otherwise the screen forwards at once.
        if (App.bootAdEnabled) {
            if (adData != null && adData.getList().size() > 0) {
                App.bootAdShowing = true;
                adsPager.setAdapter(adapter);
                adapter.setData(adData.getList());
                addIndicatorPoints();
                //处理banner
                if (adData != null && adData.getList().size() > 1) {
                    // Picks the largest multiple of the ad count at or below 1073741823, so the
                    // first page maps to ad 0 under index % size and leaves a large range for
                    // swiping backward. Example: 2 ads; 1073741823 is odd, so 1073741822 is
                    // chosen.
                    for (int i = 1073741823; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            adsPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    adsPager.setCurrentItem(0);
                }
            } else {
                jumpToTarget();
            }
        } else {
            //跳转到APP
            jumpToTarget();
        }
        // Pager item indexes are virtual, so they are reduced modulo the ad count before use.
        adsPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int itemIndex) {
                int truePosition = itemIndex % adData.getList().size();
                autoJump = false;
                // A visitor who is not logged in is not sent to the ad's destination; tapping just
                // leaves for the target screen.
                if (!loggedIn) {
                    jumpToTarget();
                } else {
                    if (adData != null && adData.getList().size() > 0) {
                        ADMData.ListBean adlistBean = adData.getList().get(truePosition);
                        if (adlistBean != null) {
                            // 开屏banner用于的跳转统计（点击事件）
                            MainActivity.recordAdEvent(adlistBean.getId(), "2", "", context, getClass().getSimpleName());
                            ViewPagerBanner pagerBanner = convert.BannerConverter.toBanner(adlistBean);
                            final JumpParam jumpParam = new JumpParam(pagerBanner);
                            // The ad's jump is dispatched on a separate thread while this screen
                            // stays put, unless the page id is "16". With autoJump now false,
                            // coming back here triggers jumpToTarget in onResume.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpHelper.getInstance().jump(AdvertisementOneActivity.this.mContext, jumpParam);
                                }
                            }).start();
                            if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                                jumpToTarget();
                            }
                        }
                    }
                }
            }
        });
        adsPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.TouchListener() {
            @Override
            public void onTouchChanged(boolean isTouching) {
                // autoScrollTask reads this value on each two-second tick.
                touching = isTouching;
            }
        });
        // 添加viewPager监听器，监听当前bannerpager的改变
        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                int tIndex = 0;
                // Guards against a zero divisor; the modulo turns the virtual page index into the
                // real ad index for the dots.
                if (adData.getList().size() != 0) {
                    tIndex = index % adData.getList().size();
                }
                // 设置指示点设置
                updateIndicator(tIndex);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        defaultAdView = findViewById(R.id.default_ad);
        firecontrolAdView = findViewById(R.id.bkw_firecontrol_ad);
        jumpView = findViewById(R.id.id_jump);
        jumpView.setOnClickListener(jumpClickListener);
        titleView = findViewById(R.id.id_tv_title);
        contentView = findViewById(R.id.id_tv_content);
        // Starts the countdown chain: it shows the current value and posts message 1001 one second
        // later.
        updateCountdown();
        // A true result swaps the default ad view for the alternate view whose texts were just
        // filled in.
        if (setupFireControlAd()) {
            defaultAdView.setVisibility(View.GONE);
            firecontrolAdView.setVisibility(View.VISIBLE);
        } else {
            firecontrolAdView.setVisibility(View.GONE);
            defaultAdView.setVisibility(View.VISIBLE);
        }
    }

    // 对列出的包名设置标题和内容，并返回 true
    private boolean setupFireControlAd() {
        // For each listed application ID, every branch sets the same title and a content line of
        // the current calendar year followed by the content string, then returns true. Any other
        // ID returns false and the default view is kept.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.bkquestionbank_abuilding":
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(Calendar.getInstance().get(Calendar.YEAR)
                        + getResources().getString(R.string.advertisement_content));
                return true;
            case "com.cloudquestionbank_abuilding":
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(Calendar.getInstance().get(Calendar.YEAR)
                        + getResources().getString(R.string.advertisement_content));
                return true;
            case "cn.bkw_fire_control":
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(Calendar.getInstance().get(Calendar.YEAR)
                        + getResources().getString(R.string.advertisement_content));
                return true;
            default:
                return false;
        }
    }

    /**
     * On the first resume autoJump is still true, so nothing happens. After an ad tap or skip it
     * is false, and returning from the ad's destination forwards to the target.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!autoJump) {
            jumpToTarget();
        }
    }

    /**
     * Also resolves courseId: the per-user "default_course" takes priority, and the first course
     * of the cached "App_category" is the fallback.
     */
    private void getBannerData() {
        Intent intent = getIntent();
        if (intent != null) {
            String targetString = intent.getStringExtra("act");
            // Maps the "act" extra to the follow-up screen; only "main" also carries a serialized
            // course selection forward.
            switch (targetString) {
                case "main":
                    targetActivity = new MainActivity();
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        selectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
                case "selectExamin":
                    if (BuildConfig.APPLICATION_ID.equals("com.bkquestionbank")) {
                        targetActivity = new SelectExaminTwoActivity();
                    } else {
                        targetActivity = new SelectExaminActivity();
                    }
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
            }
        }
        if (intent != null) {
            String banner = intent.getStringExtra("banner");
            // A missing or empty ad list forwards straight to the target screen.
            adData = new Gson().fromJson(banner, ADMData.class);
            if (adData == null || adData.getList().size() == 0) {
                jumpToTarget();
            } else {
                if (MainActivity.isStandardBrandBuild()) {
                    // 拿当前数据集合，不为空取position存入，position进行判断，如果+1>集合长度，则position置为0，如果集合个数为1则一直获取下标position为0的对象，不为0则+1自增存入sp缓存
                    if (adData != null && adData.getList() != null && adData.getList().size() > 0) {
                        // Wraps the stored index to 0 once it passes the end. Example with 3 ads:
                        // a stored 3 becomes 0, ad 0 is shown and 1 is saved, so the next launch
                        // shows ad 1.
                        if (bootAdPosition > adData.getList().size() - 1) {
                            bootAdPosition = 0;
                        }
                        // 改造数据集合，简言之即只取position下标的一个对象
                        ADMData.ListBean listBean = adData.getList().get(bootAdPosition);
                        // After this the list holds exactly one ad, so the size checks in init
                        // skip the dots and the looping start position.
                        adData.getList().clear();
                        adData.getList().add(listBean);
                        // 自增保存
                        bootAdPosition++;
                        // apply() writes asynchronously; the next launch reads the advanced index.
                        prefsEditor.putInt("CurBootAdPosition",bootAdPosition);
                        prefsEditor.apply();
                        // 单个直接隐藏指示器
                        indicatorLayout.setVisibility(View.GONE);
                        // With one ad left, swiping is turned off on the custom pager.
                        if (adData.getList().size() == 1) {
                            adsPager.setNoScroll(true);
                        }
                    }
                }
            }
        }
        // 科目选择存储sp，依据uid新建文件 user_uid
        HomeSelectCourse categoryData = null;
        // Course preferences live in a separate file per user, named "user_" plus the uid.
        String defaultCourseJson = new PrefsHelper(mContext, "user_" + App.getUser(mContext).getUid(), Context.MODE_PRIVATE).getString("default_course", "");
        String categoryString = prefs.getString("App_category", null);
        if (!TextUtils.isEmpty(categoryString)) {
            categoryData = new Gson().fromJson(categoryString, HomeSelectCourse.class);
        }
        if (!TextUtils.isEmpty(defaultCourseJson)) {
            courseId = new Gson().fromJson(defaultCourseJson, HomeSelectCourse.CourseListBean.class).getId();
        } else {
            if (categoryData != null && categoryData.getCourseList() != null && categoryData.getCourseList().size() > 0) {
                courseId = categoryData.getCourseList().get(0).getId();
            }
        }
    }

    private void jumpToTarget() {
        if (hasJumped) {
            return;
        }
        // Only the class of targetActivity is used; the course selection, if any, is re-serialized
        // as JSON for the next screen.
        Intent intent = new Intent(AdvertisementOneActivity.this, targetActivity.getClass());
        if (selectCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectCourse));
        }
        // The flag is set before starting the activity so that any later caller returns early.
        hasJumped = true;
        startActivity(intent);
        finish();
    }

    /**
     * Created at construction on the thread that builds the activity, so its ticks run there.
     * onDestroy removes pending ticks and nulls it.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Timeline: 5 shows at once, then 4, 3, 2 and 1 at one-second steps; the next tick
                // sees 1 and jumps, and it does not repost, so the chain ends. If autoJump was
                // cleared, that last tick does nothing.
                if (countdown == 1) {
                    if (autoJump) {
                        jumpToTarget();
                    }
                } else {
                    countdown--;
                    updateCountdown();
                }
            }
            return false;
        }
    });

    private void updateCountdown() {
        String text = "跳过" + countdown + "s";
        jumpView.setText(text);
        if (countdownHandler != null) {
            // The null check stops new ticks from being posted after onDestroy.
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    /**
     * Skip is reported with the first ad's id, which in a standard brand build is the only ad
     * left.
     */
    private SingleClickListener jumpClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.id_jump:
                    // 开屏banner用于的跳转统计（点击事件）
                    // 手动/点击跳过广告的正常事件统计
                    MainActivity.recordAdEvent(adData.getList().get(0).getId(), "3", "", context, getClass().getSimpleName());
                    // Clearing autoJump keeps a later countdown tick from acting after the user
                    // has left manually.
                    autoJump = false;
                    jumpToTarget();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the user can leave this screen only by skip, an ad or the
        // countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks so no jump fires after the activity is gone.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    //设置导航点
    private void updateIndicator(int selectPosition) {
        // Marks the dot at the real ad index as selected and all others normal; with no dots, as
        // for a single ad, the loop does nothing.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View childView = indicatorLayout.getChildAt(i);
            if (i == selectPosition) {
                childView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                childView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    private void addIndicatorPoints() {
        // 添加导航小点
        if (adData != null && adData.getList().size() > 1) {
            // Dots are added only for two or more ads. Sizes and margins are raw pixels, 20 by 20
            // with 10 on each side.
            for (int j = 0; j < adData.getList().size(); j++) {
                View pointView = new View(this);
                pointView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                layoutParams.setMargins(10, 0, 10, 0);
                pointView.setLayoutParams(layoutParams);
                indicatorLayout.addView(pointView);
            }
        }
    }

    /**
     * Bound to the main looper so autoScrollTask can move the pager from its callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Auto-scrolling starts when the window is attached and stops on detach, so the two-second
     * chain does not outlive the window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollTask != null && mainHandler != null) {
            mainHandler.post(autoScrollTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTask != null && mainHandler != null) {
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }

    // 定义Runnable任务
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // 如果没有被触碰且有多页
            if (!touching && adData != null && adData.getList().size()> 1) {
                // Each step advances one virtual page; the modulo in the listeners maps it back to
                // a real ad.
                int currentItem = adsPager.getCurrentItem();
                int nextItem = currentItem + 1; // 下一页索引
                adsPager.setCurrentItem(nextItem, true); // 平滑滚动
                // Rescheduling happens only while there are several ads or the pager is touched; a
                // single untouched ad ends the chain.
                mainHandler.postDelayed(this, 2000); // 2秒后执行下一个任务
            } else if (touching) {
                // 触碰时跳过本次，2秒后再试
                mainHandler.postDelayed(this, 2000);
            }
        }
    };
}
