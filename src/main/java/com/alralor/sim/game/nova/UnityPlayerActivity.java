/*
 * Hosts the Unity game view inside an Android activity and forwards lifecycle, focus, key, touch
 * and generic motion events to the UnityPlayer. The game reaches native features through static
 * methods that act on the single live instance held in sPlayerActivity: billing and prices, a
 * MoPub banner overlay, remote config, sharing, gift codes, progress records and a bottom sheet
 * with a video page and a comment page. Sharing a video without stored login info, or posting a
 * comment, goes through a Facebook or Google login dialog; uploads then run in a VideoUploadTask
 * whose listener drives a progress dialog. Static helpers that touch views post their work through
 * runSafelyOnUiThread, which drops the task when no activity exists and logs any exception it
 * throws.
 */
package com.alralor.sim.game.nova;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fw.basemodules.event.ClearEvent;
import com.fw.basemodules.event.FirstWinEvent;
import com.fw.basemodules.task.AsyncTaskBase;
import com.fw.basemodules.utils.DeviceInfo;
import com.fw.basemodules.utils.UserStats;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.alralor.sim.game.nova.adbridge.LevelBridge;
import com.alralor.sim.game.nova.adbridge.UnityAdBridge;
import com.alralor.sim.game.nova.ads.AdUnitIds;
import com.alralor.sim.game.nova.analytics.AnalyticsHelper;
import com.alralor.sim.game.nova.billing.ProductCatalog;
import com.alralor.sim.game.nova.billing.client.BillingClientWrapper;
import com.alralor.sim.game.nova.billing.client.BillingListener;
import com.alralor.sim.game.nova.fragment.CommunityCommentFragment;
import com.alralor.sim.game.nova.fragment.SelfShareListFragment;
import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.model.ServiceResult;
import com.alralor.sim.game.nova.notification.UserNotificationManager;
import com.alralor.sim.game.nova.service.ApiClient;
import com.alralor.sim.game.nova.service.GiftCodeService;
import com.alralor.sim.game.nova.service.UserBehaviorService;
import com.alralor.sim.game.nova.upload.VideoUploadTask;
import com.alralor.sim.game.nova.util.AppRater;
import com.alralor.sim.game.nova.util.FbEventReporter;
import com.alralor.sim.game.nova.util.FileDeleter;
import com.alralor.sim.game.nova.util.KeyboardHeightListener;
import com.alralor.sim.game.nova.util.KeyboardHeightProvider;
import com.alralor.sim.game.nova.util.LoginHelper;
import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.alralor.sim.game.nova.util.Utility;
import com.alralor.sim.game.nova.view.MyBottomSheetBehavior;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class UnityPlayerActivity extends BaseActivity implements MoPubView.BannerAdListener, BillingListener, KeyboardHeightListener
{
    /**
     * Set in onCreate and cleared in onDestroy. The static helpers read fields through it, so
     * those that do not check it first need a live activity; runSafelyOnUiThread, getConfigString
     * and getScreenDensity check for null.
     */
    public static UnityPlayerActivity sPlayerActivity;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    SignInButton mGoogleLoginBtn;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in activity; onActivityResult uses it to tell that result
     * apart from results it hands to the Facebook CallbackManager.
     */
    private static final int RC_SIGN_IN = 1992;

    protected UnityPlayer mUnityPlayer;

    private AppEventsLogger mEventLogger;
    /**
     * Keeps getConfigString from starting a second fetch while one is running. It is set before
     * the fetch is posted and cleared in fetchConfig's onPostExecute, whatever the outcome.
     */
    private boolean mLoadingConfig = false;
    /**
     * JSON text of the "config" object, taken from a successful fetch or from the cached config
     * response; null until one of them succeeds.
     */
    public String mConfigString = null;
    private BillingClientWrapper mBillingManager;
    private BillingUpdater mBillingUpdater;
    /**
     * Set only by notifyBillingManagerReady; until then purchase reports billing as unavailable
     * instead of starting a purchase flow.
     */
    private boolean mBillingManagerIsReady;
    /**
     * True when the stored pack count was above zero at launch or after any successful purchase in
     * this session.
     */
    private boolean mIsRemoveAdsUnlocked;
    private boolean mHasSubscription;
    /**
     * Filled by addSkuDetails; stays null until a non-empty price list arrives, and getSkuPrice
     * returns null until then.
     */
    private HashMap<String, String> mSkuPrices; // sku id to price
    private int mPageIndex = 1;
    private Boolean mIsShowShare = false;
    /**
     * Level result passed in by showSheet; the value 1 means success and becomes the fragments'
     * "isSuccess" argument.
     */
    private int mIsSuccessLevel = 1;
    private String mCurrentLevelId = "";
    private int mDisplayLevel;
    private String mImgPath = "";
    private String mVideoPath = "";
    /**
     * Default ink count, replaced on every showSheet call before any upload uses it.
     */
    private int mInkNum = 10;
    public static final String EXTRA_FROM_LUCKY_SPIN = "LUCKY_SPIN";
    public static final String EXTRA_FROM_DAILY_CHALLENGE_NOTIFICATION = "DAILY_CHALLENGE";
    public static final String EXTRA_FROM_DAILY_UNFINISHED_NOTIFICATION = "DAILY_UNFINISHED";
    /**
     * Static so the game can query it through isDailyChallenge; handleIntent overwrites it for
     * every intent, and onDestroy clears it.
     */
    public static boolean mIsDailyChallengeNtf;
    private RelativeLayout mLayout;
    private MoPubView mMoPubView;
    private TabLayout mTabLayout;
    private CommunityPagerAdapter mCommunityPagerAdapter;
    CommunityCommentFragment mCommunityCommentFragment;
    SelfShareListFragment mCommunityVideoFragment;
    AlertDialog mChooseLoginDialog;
    AlertDialog mConnectingDialog;
    VideoUploadTask mUploadVideoTask;
    ProgressDialog mUploadProgressDialog;
    protected SwipeRefreshLayout refreshLayout;
    protected ViewGroup bottomSheet;
    private MyBottomSheetBehavior behavior;
    private KeyboardHeightProvider keyboardHeightProvider;
    protected TextView levelNum;

    private ViewPager mViewPager;
    /**
     * True between onResume and onPause.
     */
    public static boolean mIsRunning;
    /**
     * Shared by both places that start an upload, the share click and onSubmitRequested, so
     * progress, success and failure look the same from either path.
     */
    final VideoUploadTask.UploadListener mUploadOperationListener = new VideoUploadTask.UploadListener() {
        @Override
        public void onStatusDetail(int status, List<String> details) {
            showUploadingDialog();
        }

        @Override
        public void onStatusChanged(int status) {
            // Any status change counts as a finished upload here; the status value is not
            // inspected.
            if(mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                // The dialog was created non-cancelable for the upload; it is kept and reused, so
                // it is made cancelable again once dismissed.
                mUploadProgressDialog.setCancelable(true);
            }
            onShareSuccess();
        }

        @Override
        public void onError(int code) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog.setCancelable(true);
            Toast.makeText(UnityPlayerActivity.this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Implemented once by gotFbInfoCallback and handed to LoginHelper for both Facebook and Google
     * logins, so both providers lead to the same dialog and upload handling.
     */
    public interface FbInfoCallback {
        void onLoginSuccess();
        void onSubmitRequested();
        void onLoginError();
    }

    /**
     * The page count equals the title list size, zero for a null or empty list. Position 0 builds
     * the video share page; every other position builds the comment page.
     */
    public class CommunityPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private List<String> titles;

        public CommunityPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
            super(fm);
            this.context = context;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null && titles.size() > 0) {
                return titles.get(position);
            }
            return "";
        }

        @Override
        public Fragment getItem(int position) {
                // The arguments snapshot the current level fields when the page is first built.
                // Later level changes reach the pages through updateShareInfo and updateLevelInfo
                // in openSheet, not through these arguments.
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", mVideoPath);
                bundle.putString("imgPath", mImgPath);
                bundle.putString("level", mCurrentLevelId);
                bundle.putBoolean("isShare", mIsShowShare);
                bundle.putBoolean("isSuccess", mIsSuccessLevel == 1);
            if (position == 0) {
                // The activity keeps the instance so openSheet, hideSheet and onShareSuccess can
                // reach the page directly.
                mCommunityVideoFragment = new SelfShareListFragment();
                mCommunityVideoFragment.setArguments(bundle);
                mCommunityVideoFragment.setListener(new SelfShareListFragment.OnShareClickListener() {

                    @Override
                    public void onShareClick(String id) {
                        // Either stored flag is enough to upload at once; with neither, the login
                        // dialog opens with the share title (variant 1).
                        boolean gotFbInfo = PreferenceUtils.getBoolean(UnityPlayerActivity.this, "got_fb_info", false);
                        boolean gotGpInfo = PreferenceUtils.getBoolean(UnityPlayerActivity.this, "got_gp_info", false);
                        if (!gotFbInfo && !gotGpInfo) {
                            UnityPlayerActivity.this.showChooseLoginDialog(1);
                        } else {
                            // The upload takes the activity's current video path, level id, result
                            // and ink count, not the id passed to the click.
                            mUploadVideoTask = new VideoUploadTask(UnityPlayerActivity.this, mVideoPath, mCurrentLevelId, mIsSuccessLevel, mInkNum, mUploadOperationListener);
                            mUploadVideoTask.execute();
                        }
                    }
                });

                return mCommunityVideoFragment;
            } else {
                mCommunityCommentFragment = new CommunityCommentFragment();
                mCommunityCommentFragment.setArguments(bundle);
                mCommunityCommentFragment.setOnCommentClickListener(new CommunityCommentFragment.OnCommentClickListener() {

                    @Override
                    public void onCommentClick(String s) {
                        // A comment click always opens the login dialog, with the comment title
                        // (variant 2), whatever login state is stored.
                        UnityPlayerActivity.this.showChooseLoginDialog(2);
                    }
                });
                return mCommunityCommentFragment;
            }
        }

        @Override
        public int getCount() {
            if (titles != null && titles.size() > 0) {
                return titles.size();
            }
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Make sure requestFeature() is called before onCreate.
        super.onCreate(savedInstanceState);
        // Gives the window surface an RGBX 8888 pixel format for the Unity player to draw on.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Set before anything else so static calls coming from the game during startup find a live
        // activity.
        sPlayerActivity = this;

        handleIntent(getIntent(), false);
        // The player is created before setContentView and attached to the layout's frame right
        // after, then given focus so key events reach it.
        mUnityPlayer = new UnityPlayer(this);

        setContentView(R.layout.unity_activity);
        FrameLayout frameLayout = findViewById(R.id.unity_player_layout);
        frameLayout.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Needs the layout set above; it builds the bottom sheet, the community pager and the
        // keyboard height provider.
        initSheet();

        // Ads removal is derived from the stored pack count: any count above zero unlocks it for
        // this session.
        if (MyApplication.preferenceStore.getPreferences().getInt("iap_pack_count", 0) > 0) {
            mIsRemoveAdsUnlocked = true;
        }
        // Setup billing manager
        mBillingUpdater = new BillingUpdater(this);
        // BillingUpdater receives the purchase-flow callbacks, and the wrapper calls back into
        // this activity through the BillingListener methods below.
        mBillingManager = new BillingClientWrapper(this, mBillingUpdater);

        mEventLogger = AppEventsLogger.newLogger(this);

        // The launch event carries the stored pack count as its label.
        AnalyticsHelper.sendRealTimeEvents("launch", String.valueOf(MyApplication.preferenceStore.getPreferences().getInt("iap_pack_count", 0)), "");
        loadLoginReward();
    }

    /**
     * On a launch that is not the first and where a reward would be due, an ad is preloaded. The
     * first launch only clears the "first_login" flag. Because the reward check reads the cached
     * config, it runs on the previous session's config; the config fetch started at the end
     * refreshes it afterwards.
     */
    private void loadLoginReward() {
        boolean isFirstLogin = PreferenceUtils.getBoolean(this, "first_login", true);
        if (!isFirstLogin && getLoginRewardStars(true) > 0) {
            AnalyticsHelper.sendEvents("welback", "st_load", "");
            UnityAdBridge.loadAd(1);
        }
        if (isFirstLogin) {
            PreferenceUtils.put(this, "first_login", false);
        }
        fetchConfig("0", "", "", "", "", "", "", "", "", "");
    }

    public static int getLoginRewardStars() {
        return getLoginRewardStars(false);
    }

    /**
     * Returns 0 when offline, when the reward is disabled, when the player is not returning after
     * a break, or when the interval since the last recorded reward has not passed. Defaults are
     * enabled, a 10-minute interval and 25 to 30 stars; the cached config's login_reward object
     * overrides them, with its interval given in seconds. If a field is missing, the JSONException
     * stops parsing there, and fields read before it keep their new values.
     */
    public static int getLoginRewardStars(boolean fastCheck) {
        if (!DeviceUtils.isNetworkAvailable(sPlayerActivity)) {
            return 0;
        }
        ApiClient api = new ApiClient(sPlayerActivity);
        ServiceResult.Response response = api.getCachedConfig("");
        boolean isEnable = true;
        long interval = 10 * 60 * 1000;
        int minRewards = 25;
        int maxRewards = 30;
        if (response != null) {
            try {
                JSONObject config = new JSONObject(response.getBody()).getJSONObject("config").getJSONObject("login_reward");
                isEnable = config.getInt("enable") == 1;
                interval = config.getInt("interval") * 1000L;
                minRewards = config.getInt("min_reward");
                maxRewards = config.getInt("max_reward");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored launch time is in seconds; the next line multiplies it by 1000 to compare it
        // with the clock in milliseconds.
        long lastLogin = UserStats.getInstance(sPlayerActivity).getLastLaunchTime();
        // last launch more than two hours ago, or none recorded
        boolean isWelbackTimesPlayer = (System.currentTimeMillis() - lastLogin * 1000) > 2 * 60 * 60 * 1000 || lastLogin <= 0;

        if (!isEnable || !isWelbackTimesPlayer) {
            return 0;
        }
        // Written only by recordWelcomeBack, so each call returns a new random positive count
        // until the game records the reward.
        long lastGiven = PreferenceUtils.getLong(sPlayerActivity, "last_login_reward"); // 上次给予的时间
        long curTime = System.currentTimeMillis();
        long duration = curTime - lastGiven;

        // With the default 600000 ms interval, a reward recorded 11 minutes ago (660000 ms)
        // qualifies and one recorded 9 minutes ago does not.
        if (duration > interval) {
            Random random = new Random();
            // For 25 and 30, nextInt(6) yields 0 to 5, giving 25 to 30 inclusive. nextInt throws
            // when max_reward is below min_reward.
            int randomNum = minRewards + random.nextInt(maxRewards - minRewards + 1); // 在最小和最大范围随机一个数
            return randomNum;
        }
        return 0;
    }

    /**
     * Stamps the current time, which starts the next reward interval checked in
     * getLoginRewardStars.
     */
    public static void recordWelcomeBack() {
        PreferenceUtils.put(sPlayerActivity, "last_login_reward", System.currentTimeMillis());
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // Closing the provider first stops keyboard callbacks into an activity that is being torn
        // down.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
            keyboardHeightProvider = null;
        }
        // Called while sPlayerActivity is still set; runSafelyOnUiThread drops its task once the
        // field is null, so after the line that clears it the banner would stay undestroyed.
        destroyBanner();
        // Notifies EventBus subscribers that the activity is going away.
        EventBus.getDefault().post(new ClearEvent());
        mIsDailyChallengeNtf = false;
        sPlayerActivity = null;
        // Uses the instance, not the static field, so starting the service still works after the
        // field was cleared.
        sendUserBehaviors();
        mUnityPlayer.quit();
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
        LevelBridge.destroy();
        UnityAdBridge.stopRecord();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        mIsRunning = false;

        // Writes last_play_time into the SharedPreferences file that Unity uses for its
        // PlayerPrefs; apply writes asynchronously.
        getSharedPreferences(getPackageName() + ".v2.playerprefs", MODE_PRIVATE).edit().putLong(
                "last_play_time", System.currentTimeMillis()).apply();
        UnityAdBridge.pauseRecord();
        if (keyboardHeightProvider != null) {
            // The observer is detached while paused and attached again in onResume.
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();

        // Starting the provider is posted to the view's message queue so it runs after the resume
        // in progress has finished.
        if (levelNum != null && keyboardHeightProvider != null) {
            levelNum.post(new Runnable() {
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }

        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(this);
        }

        // Purchases are re-queried on every resume, but only once the billing client reports OK.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingResponse.OK) {
            try {
                mBillingManager.queryPurchases();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        mUnityPlayer.resume();
        mIsRunning = true;
        UnityAdBridge.resumeRecord();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character key events go straight to Unity; other key events take the normal
        // dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every key release goes to Unity, including the release of a back press that onKeyDown used
     * to close the sheet.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the sheet is visible, a back press never reaches Unity. The comment page may
        // consume it; otherwise the sheet is hidden and false is returned.
        if (bottomSheet.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (null == list || list.size() == 0) {
                hideSheet();
                return false;
            }
            // Only the comment page is asked; the first one that consumes the press ends the
            // handling.
            for (Fragment fragment : list) {
                if (fragment instanceof CommunityCommentFragment) {
                    boolean consume = ((CommunityCommentFragment) fragment).handleBackPressed();
                    if (consume) {
                        return true;
                    }
                }
            }
            hideSheet();
            return false;
        } else {
            return mUnityPlayer.injectEvent(event);
        }
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Lets a notification tap on an activity that is already running update the daily
        // challenge flag and log the click.
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean fromNewIntent)
    {
        // The flag is overwritten for every intent, so a later launch without this extra clears
        // it.
        boolean isDailyChallenge = intent.getBooleanExtra(EXTRA_FROM_DAILY_CHALLENGE_NOTIFICATION, false);
        mIsDailyChallengeNtf = isDailyChallenge;
        if (isDailyChallenge) {
            logNotificationClicksChallenge();
            boolean isFromLuckySpin = intent.getBooleanExtra(EXTRA_FROM_LUCKY_SPIN, false);
            UserNotificationManager.launchFromNotification(isFromLuckySpin);
        } else if (intent.getBooleanExtra(EXTRA_FROM_DAILY_UNFINISHED_NOTIFICATION, false)) {
            logNotificationClicksUnfinished();
        }
    }

    @Override
    public BillingClientWrapper getBillingManager() {
        return mBillingManager;
    }

    /**
     * Marks billing ready, then asks for prices of both product types and for the current
     * purchases.
     */
    @Override
    public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
    }

    @Override
    public void onPurchaseSuccess(String sku) {
        // Any successful purchase, subscriptions included, unlocks ads removal.
        mIsRemoveAdsUnlocked = true;
        SharedPreferences prefs = MyApplication.preferenceStore.getPreferences();
        int giftPack = ProductCatalog.getDiamondAmount(sku);
        // The pack count grows by the product's diamond amount; for example a stored 2 plus a
        // product worth 3 stores 5.
        int totalPack = prefs.getInt("iap_pack_count", 0) + giftPack;
        prefs.edit().putInt("iap_pack_count", totalPack).apply();
        // The subscription flag is kept only in memory and starts false at each launch.
        if (ProductCatalog.getWeeklyProductIds().contains(sku)) {
            // a subscription is bought
            mHasSubscription = true;
        }
    }

    public static void recordFirstWin() {
        // Posts on the UI thread, where EventBus subscribers of FirstWinEvent receive it.
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new FirstWinEvent());
            }
        });
    }

    public static boolean isDailyChallenge() {
        return mIsDailyChallengeNtf;
    }

    private void logNotificationClicksChallenge() {
        AnalyticsHelper.getInstance(this).sendEvent("daily_challenge", "notification_fix", "click");
    }

    private void logNotificationClicksUnfinished() {
        AnalyticsHelper.getInstance(this).sendEvent("unfinished_game", "notification", "click");
    }

    private void sendUserBehaviors() {
        Intent bIntent = new Intent(this, UserBehaviorService.class);
        startService(bIntent);
    }

    public static String getAndroidUuid() {
        String deviceId = DeviceInfo.getAndroidId(sPlayerActivity);
        // Returns the text "null" rather than an empty or null value when no id is available.
        return TextUtils.isEmpty(deviceId) ? "null" : deviceId;
    }

    public static void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sPlayerActivity.getResources().getString(R.string.share_app_text));
        shareIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public static void showToast(String tips) {
        Toast.makeText(sPlayerActivity, tips, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEnableRecord() {
        // Recording needs API level 18 or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static String getImageSavePath() {
        return Utility.getImageFilePathDir(sPlayerActivity);
    }

    public static String getVideoSavePath() {
        return Utility.getVideoFilePathDir(sPlayerActivity);
    }

    public static void shareImg(String imgPath) {
        // Images are shared through a Uri built by Utility, while videos below use a plain file
        // Uri.
        Uri fileUri = Utility.getImageShareUri(sPlayerActivity, imgPath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("image/*");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public static void shareVideo(String path) {
        Uri fileUri = Uri.fromFile(new File(path));
        if (fileUri == null) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("video/*");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public static void sendFeedback() {
        // The subject is the formatted feedback string followed by "(BRAND
        // MODEL_RELEASE_versionName)" taken from the device build values and the app version.
        Utility.sendEmailToOfficial(sPlayerActivity, sPlayerActivity.getString(R.string.feedback_email_subject,
        DeviceInfo.getDeviceTag(sPlayerActivity))+"("+android.os.Build.BRAND
        +" "+android.os.Build.MODEL+"_"+android.os.Build.VERSION.RELEASE+"_"+ Utility.getAppVersionName(sPlayerActivity)+")");
    }

    public static void rateUs() {
        AppRater.showRateDialog(sPlayerActivity, true);
    }

    public static String getVersionName() {
        // The version number is a fixed suffix on the localized label and is not read from the
        // package.
        return sPlayerActivity.getString(R.string.version) + " 1.0.7";
    }

    public static String getSkuPrice(String sku) {
        // Returns null before any price list has arrived and for a product id missing from the
        // lists.
        HashMap<String, String> prices = sPlayerActivity.mSkuPrices;
        if (prices == null) {
            return null;
        }
        return prices.get(sku);
    }

    public static void buyInk(final String sku) {
        // In-app purchases are started on the UI thread; startSubscription below calls purchase
        // directly on the caller's thread.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(sku, "inapp");
            }
        });
    }

    public static void startSubscription(String sku) {
        sPlayerActivity.purchase(sku, "subs");
    }

    public static boolean isWeeklyCardAvailable() {
        // Reflects only purchases seen in this session through onPurchaseSuccess.
        return sPlayerActivity.mHasSubscription;
    }

    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }

    public static void logEvent(String eventName) {
        FbEventReporter.logEvent(sPlayerActivity.mEventLogger, eventName);
    }

    public static String getViewConfig(int isLandscape) {
        return AdUnitIds.getViewConfig(isLandscape);
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    // 游戏名称，String类型
    public static String getAppName() {
        // The fallback is used only if reading the resource throws. Spaces are removed, so a name
        // "A B" becomes "AB".
        String gameName = "drawlines";
        try {
            gameName = sPlayerActivity.getString(R.string.app_name).replace(" ", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameName;
    }

    // 清理视频缓存
    public static void clearVideoCacheFile() {
        // Posted to the UI thread, so the cache is cleared after this call returns.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.clearCacheFile(sPlayerActivity);
            }
        });
    }

    // brief:记录当前关卡失败次数
    public static void recordCurLevelFailureTimes(int level) {
        // Counts only a failure on the level right after the highest one passed: with 7 passed,
        // failing level 8 raises the count, while failing level 5 again leaves it unchanged.
        if (level == Utility.getMaxPassedLevel(sPlayerActivity) + 1) {
            int count = Utility.getCurLevelFailureTimes(sPlayerActivity) + 1;
            PreferenceUtils.put(sPlayerActivity, "level_failure_times", count);
        }
    }

    // brief:记录通关的关卡
    public static void recordMaxPassedLevel(int level) {
        // Overwrites without comparing, so a lower level passed in replaces a higher stored one.
        PreferenceUtils.put(sPlayerActivity, "max_passed_level", level);
    }

    // brief:记录游戏中的最大关卡数
    public static void recordMaxLevelCount(int maxLevelNum) {
        PreferenceUtils.put(sPlayerActivity, "max_level", maxLevelNum);
    }

    // brief:记录墨水量
    public static void recordInkVolume(int inkVolume) {
        PreferenceUtils.put(sPlayerActivity, "ink_volume", inkVolume);
    }

    // brief:重置未清理的关卡重试次数
    public static void resetCurLevelRetryTimes() {
        // Sets the counter used by recordCurLevelFailureTimes back to zero.
        PreferenceUtils.put(sPlayerActivity, "level_failure_times", 0);
    }

    // brief:验证礼包码
    // param:礼包码
    public static void verifyGiftCode(String giftCode) {
        sPlayerActivity.verifyCode(giftCode);
    }

    // brief:显示横幅广告
    public static void showBanner(String adUnit) {
        // The first call creates a visible banner; later calls find the view already made, so only
        // the following show call turns it visible again and re-enables autorefresh.
        sPlayerActivity.createBanner(adUnit);
        sPlayerActivity.hideBanner(false);
    }

    // brief:隐藏横幅广告
    public static void hideBanner() {
        sPlayerActivity.hideBanner(true);
    }

    /**
     * All values arrive as strings from the game. A non-numeric number throws
     * NumberFormatException inside the task, which runSafelyOnUiThread logs, leaving the fields
     * set before it changed and the sheet closed.
     */
    public static void showSheet(final String showShare, final String levelId, final String levelNumber, final String result, final String imgPath, final String videoPath, final String inkNum) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "1" enables sharing, and the result "1" marks a passed level.
                sPlayerActivity.mIsShowShare = Integer.valueOf(showShare) == 1;
                sPlayerActivity.mIsSuccessLevel = Integer.valueOf(result);
                sPlayerActivity.mImgPath = imgPath;
                sPlayerActivity.mVideoPath = videoPath;
                sPlayerActivity.mInkNum = Integer.valueOf(inkNum);
                sPlayerActivity.mCurrentLevelId = levelId;
                sPlayerActivity.mDisplayLevel = Integer.valueOf(levelNumber);
                // The level label is also set again by openSheet when the sheet actually opens.
                sPlayerActivity.levelNum.setText(sPlayerActivity.getResources().getString(R.string.level_num, levelNumber));
                sPlayerActivity.openSheet();
            }

        });
    }

    public static void deleteVideo(String path) {
        FileDeleter.delete(path, sPlayerActivity);
    }

   // brief:获取一些配置
   public static String getConfigString(final String upg, final String lvl, final String dad, final String adf, final String adi, final String acp, final String ack, final String pmt, final String pct, final String lpl, final String isGetRemote) {
        // Returns null when no activity exists, before any fetch is attempted.
        if (sPlayerActivity == null) {
            return null;
        }
       // With "0", the caller gets a value at once: if nothing is loaded and no fetch runs, a
       // fetch is started, and meanwhile the cached config fills the field. Any other value starts
       // a fetch when none runs and returns whatever is stored now, possibly null or an older
       // config, so the game has to ask again later.
       if ("0".equalsIgnoreCase(isGetRemote)) {
           // 本地
           if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
               // The flag is set on the calling thread before the post, so a second call arriving
               // before the fetch starts does not post another one.
               sPlayerActivity.mLoadingConfig = true;
               runSafelyOnUiThread(new Runnable() {
                   public void run() {
                       sPlayerActivity.fetchConfig(upg, lvl, dad, adf, adi, acp, ack, pmt, pct, lpl);
                   }
               });
           }
           // TextUtils.isEmpty covers null too; the cache is read only while no config text is
           // stored.
           if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {
               ApiClient api = new ApiClient(sPlayerActivity);
               ServiceResult.Response response = api.getCachedConfig("");
               if (response != null) {
                   try {
                       JSONObject config = new JSONObject(response.getBody()).getJSONObject("config");
                       sPlayerActivity.mConfigString = config.toString();
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }
           return sPlayerActivity.mConfigString;
       } else {
           if (!sPlayerActivity.mLoadingConfig) {
               sPlayerActivity.mLoadingConfig = true;
               runSafelyOnUiThread(new Runnable() {
                   public void run() {
                       sPlayerActivity.fetchConfig(upg, lvl, dad, adf, adi, acp, ack, pmt, pct, lpl);
                   }
               });
           }
            return sPlayerActivity.mConfigString;
       }

   }

    /**
     * The null check happens only when posting; the task itself runs later and still reads the
     * static field at that time. Any exception thrown by the task is logged, so calls from the
     * game never crash the UI thread this way.
     */
    protected static void runSafelyOnUiThread(final Runnable task) {
        if (sPlayerActivity == null) {
            return;
        }

        sPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The service call runs in the background; the result goes to the game's "GameMaster(Clone)"
     * object as the JSON text, or as the error callback when the service returns null.
     */
    private void verifyCode(final String code) {
        new AsyncTaskBase<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                GiftCodeService service = new GiftCodeService(UnityPlayerActivity.this);
                return service.verifyGiftCode(code);
            }

            @Override
            protected void onPostExecute(JSONObject jData) {
                super.onPostExecute(jData);
                if (jData != null) {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationCallback", jData.toString());
                } else {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationError", "");
                }
            }
        }.execute();
    }

   /**
    * Sends the ten values as key/value pairs. The loading flag is cleared in onPostExecute
    * whatever the outcome, and mConfigString changes only for a non-empty body whose "result" is
    * 1, so any other reply keeps the previous config.
    */
   private void fetchConfig(final String upg, final String lvl, final String dad, final String adf, final String adi, final String acp, final String ack, final String pmt, final String pct, final String lpl) {
       mLoadingConfig = true;
       new AsyncTaskBase<Void, Void, ServiceResult.Response>() {
           @Override
           protected ServiceResult.Response doInBackground(Void... voids) {
               ApiClient api = new ApiClient(UnityPlayerActivity.this);
               return api.requestConfig("upg",  upg, "lvl", lvl, "dad", dad, "adf", adf,
                       "adi", adi, "acp", acp, "ack", ack, "pmt", pmt, "pct", pct, "lpl", lpl);
           }

           @Override
           protected void onPostExecute(ServiceResult.Response response) {
               super.onPostExecute(response);
               mLoadingConfig = false;
               if (response != null) {
                   try {
                       if (!TextUtils.isEmpty(response.getBody())) {
                           JSONObject jObj = new JSONObject(response.getBody());
                           if (jObj != null && jObj.optInt("result") == 1) {
                               jObj.optLong("expired");
                               JSONObject config = jObj.getJSONObject("config");
                               mConfigString = config.toString();
                           }
                       }
                   }catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }
       }.execute();
   }


    private void querySkuDetails() {
        // Both queries run asynchronously and feed the same map; a product id present in both
        // lists keeps whichever price arrives last.
        mBillingManager.querySkuDetailsAsync("inapp",
                ProductCatalog.getDiamondProductIds(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode == BillingResponse.OK) {
                            addSkuDetails(skuDetailsList);
                        }
                    }
                });
        mBillingManager.querySkuDetailsAsync("subs",
                ProductCatalog.getWeeklyProductIds(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode == BillingResponse.OK)
                            addSkuDetails(skuDetailsList);
                    }
                });
    }

    private void queryPurchases() {
        mBillingManager.queryPurchases();
    }

    private void addSkuDetails(List<SkuDetails> skuDetailsList) {
        // A null or empty list leaves the map untouched, so it stays null until a non-empty reply
        // arrives.
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            if (mSkuPrices == null) {
                mSkuPrices = new HashMap<>();
            }
            for (SkuDetails detail : skuDetailsList) {
                mSkuPrices.put(detail.getSku(), detail.getPrice());
            }
        }
    }

    private void purchase(String sku, String itemType) {
        // Before billing is ready, the updater is told billing is unavailable and no purchase flow
        // starts.
        if (!mBillingManagerIsReady) {
            mBillingUpdater.onBillingUnavailable();
            return;
        }
        mBillingUpdater.onPurchaseFlowStarted();
        mBillingManager.initiatePurchaseFlow(sku, itemType);
    }

    public void createBanner(final String adUnit) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one banner view exists at a time; a second call with a different ad unit
                // keeps the first one.
                if (mMoPubView != null) {
                    return;
                }
                mMoPubView = new MoPubView(UnityPlayerActivity.this);
                mMoPubView.setAdUnitId(adUnit);
                mMoPubView.setBannerAdListener(UnityPlayerActivity.this);

                mMoPubView.loadAd();

                // prepLayout detaches the overlay from its previous parent, so addContentView can
                // attach it again after a banner was destroyed.
                prepLayout();
                mLayout.addView(mMoPubView);

                // The overlay fills the window above the existing content, and its gravity places
                // the banner at the top center.
                sPlayerActivity.addContentView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                mLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    public void hideBanner(final boolean hide) {
        // Without a banner there is nothing to show or hide. Autorefresh runs only while the
        // banner is visible.
        if (mMoPubView == null) {
            return;
        }
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMoPubView.setAutorefreshEnabled(!hide);
                if (hide) {
                    mMoPubView.setVisibility(View.GONE);
                } else {
                    mMoPubView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setBannerKeywords(final String keywords) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMoPubView == null) {
                    return;
                }
                mMoPubView.setKeywords(keywords);
                // New keywords trigger a fresh ad request right away.
                mMoPubView.loadAd();
            }
        });
    }

    public void destroyBanner() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay layout is kept, emptied and hidden so a later createBanner can reuse
                // it.
                if (mMoPubView == null || mLayout == null) {
                    return;
                }

                mLayout.removeAllViews();
                mLayout.setVisibility(View.GONE);
                mMoPubView.destroy();
                mMoPubView = null;
            }
        });
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        // The game receives the ad height in the SDK's units, before the conversion below.
        UnityPlayer.UnitySendMessage("MoPubManager", "onAdLoaded", String.valueOf(moPubView.getAdHeight()));
        int adHeight = mMoPubView.getAdHeight();
        int adWidth = mMoPubView.getAdWidth();
        float dens = getScreenDensity();
        // The cast holds because the banner's parent is the RelativeLayout overlay. Sizes are
        // scaled by the display density: a 320 by 50 ad at density 2.0 becomes 640 by 100 pixels.
        RelativeLayout.LayoutParams adParam = (RelativeLayout.LayoutParams) mMoPubView.getLayoutParams();
        adParam.width = (int) (adWidth * dens);
        adParam.height = (int) (adHeight * dens);
        mMoPubView.setLayoutParams(adParam);
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        Log.i("MP", "onAdFailed: " + String.format("mopub errorCode = %s", moPubErrorCode.toString()));
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
    }

    /**
     * Creates the overlay on first use; on reuse it removes it from its parent, the FrameLayout
     * that addContentView attached it to, because a view can have only one parent.
     */
    private void prepLayout() {
        if (mLayout == null) {
            mLayout = new RelativeLayout(this);
        } else {
            FrameLayout parent = (FrameLayout) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        mLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    private static float getScreenDensity() {
        DisplayMetrics dimensions = new DisplayMetrics();

        if (sPlayerActivity != null) {
            // Returns the density scale factor of the default display, where 1.0 corresponds to
            // 160 dpi.
            Display d = sPlayerActivity.getWindowManager().getDefaultDisplay();
            d.getMetrics(dimensions);

            return dimensions.density;
        } else {
            return 160;
        }
    }

    private void initCommunity() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.videos));
        list.add(getResources().getString(R.string.comments));
        mCommunityPagerAdapter = new CommunityPagerAdapter(this, getSupportFragmentManager(), list);
        // A limit equal to the page count keeps both pages alive while switching, so the stored
        // fragment references stay usable.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setAdapter(mCommunityPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        // The indicator is adjusted after layout, once the tabs have been measured.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                Utility.setIndicator(mTabLayout, 10, 10);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Going back to the video page hides the soft keyboard.
                if (position == 0) {
                    Utility.hideSoftKey(UnityPlayerActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called from onCreate after setContentView. The keyboard provider gets its observer here, but
     * it is started only from onResume.
     */
    private void initSheet() {
        bottomSheet = findViewById(R.id.bottom_sheet);
        levelNum = findViewById(R.id.level_num);
        behavior = MyBottomSheetBehavior.from(bottomSheet);

        findViewById(R.id.btn_sheet_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSheet();
            }
        });

        initCommunity();

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    private void openSheet()
    {
        if (null != behavior && null != bottomSheet) {
            // The sheet opens when it is collapsed or not visible; the pager then always returns
            // to the video page.
            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheet.getVisibility() != View.VISIBLE) {
                bottomSheet.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                levelNum.setText(getResources().getString(R.string.level_num, String.valueOf(mDisplayLevel)));
            }
            if (null != mViewPager) {
                mViewPager.setCurrentItem(0);
            }

            // Both pages receive the level fields that showSheet stored.
            if (mCommunityVideoFragment != null) {
                mCommunityCommentFragment.updateLevelInfo(mCurrentLevelId, mVideoPath, mImgPath, mIsShowShare.booleanValue(), mIsSuccessLevel, mInkNum);
                mCommunityVideoFragment.updateShareInfo(mCurrentLevelId, mVideoPath, mImgPath, mIsShowShare.booleanValue(), mIsSuccessLevel, mInkNum);
            }
        }
    }

    public void hideSheet()
    {
        if (null != behavior && null != bottomSheet) {
            // The view is hidden only when expanded, but the fragments are notified and the
            // keyboard is hidden either way.
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setVisibility(View.GONE);
            }
            if (mCommunityCommentFragment != null) {
                mCommunityCommentFragment.onSheetHidden();
            }
            if (mCommunityVideoFragment != null) {
                mCommunityVideoFragment.onSheetHidden();
            }
            Utility.hideSoftKey(this);
        }
    }

    /**
     * Builds a new dialog each time: 1 selects the share title and any other value the comment
     * title. Each build also creates a new Facebook CallbackManager that onActivityResult forwards
     * to.
     */
    private void showChooseLoginDialog(int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sPlayerActivity);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogList = inflater.inflate(R.layout.dialog_login, null, false);

        ((TextView)dialogList.findViewById(R.id.title)).setText(getString(from == 1 ? R.string.login_notice : R.string.login_notice2));

        initFbLoginBtn(dialogList);
        dialogList.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideChooseDialog();
            }
        });

        mGoogleLoginBtn = dialogList.findViewById(R.id.google_login_btn);
        initGoogleLoginBtn(dialogList);
        builder.setCancelable(true);
        builder.setView(dialogList);

        mChooseLoginDialog = builder.create();
        mChooseLoginDialog.show();
    }

    private void hideChooseDialog() {
        if (mChooseLoginDialog != null) {
            mChooseLoginDialog.dismiss();
        }
    }

    /**
     * A cancelable dialog showing only a centered "connecting" title with padding.
     */
    private void showConnectingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(sPlayerActivity);
        TextView text = new TextView(sPlayerActivity);
        text.setGravity(Gravity.CENTER);
        int padding = sPlayerActivity.getResources().getDimensionPixelSize(R.dimen.margin_24);
        text.setPadding(padding, padding, padding, padding);
        text.setText(sPlayerActivity.getString(R.string.fb_connecting));
        builder.setCustomTitle(text);
        builder.setCancelable(true);
        mConnectingDialog = builder.create();
        mConnectingDialog.show();
    }

    private void hideConnectingDialog() {
        if (mConnectingDialog != null && mConnectingDialog.isShowing()) {
            mConnectingDialog.dismiss();
        }
    }

    private void onShareSuccess() {
        // Clearing the share flag, also passed to the video page, keeps that clip from being
        // offered for sharing again.
        mIsShowShare = false;
        mPageIndex = 1;
        Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
        if (mCommunityVideoFragment != null) {
            mCommunityVideoFragment.updateShareInfo(mCurrentLevelId, mVideoPath, mImgPath, false, mIsSuccessLevel, mInkNum);
        }
    }

    private void showUploadingDialog() {
        // Created once and reused; it is non-cancelable while an upload runs, and the isShowing
        // check avoids a second show when progress details arrive repeatedly.
        if(mUploadProgressDialog == null) {
            mUploadProgressDialog = new ProgressDialog(this);
            mUploadProgressDialog.setMessage(getString(R.string.uploading));
            mUploadProgressDialog.setCancelable(false);
        }
        if(!mUploadProgressDialog.isShowing()) {
            mUploadProgressDialog.show();
        }
    }

    // forwards keyboard height changes to the event bus
    @Override
    public void onKeyboardHeightChanged(int rawKeyboardHeight, int realKeyboardHeight) {
        EventBus.getDefault().post(new KeyboardHeightEvent(rawKeyboardHeight, realKeyboardHeight));
    }

    /**
     * The page chosen in the pager decides what a login leads to: the video page gets the upload
     * dialog or upload, the comment page gets its comment submitted.
     */
    private FbInfoCallback gotFbInfoCallback = new FbInfoCallback() {
        @Override
        public void onLoginSuccess() {
            hideConnectingDialog();
            hideChooseDialog();
            if (mViewPager.getCurrentItem() == 0) {
                showUploadingDialog();
            }
        }

        @Override
        public void onSubmitRequested() {
            // A running upload is cancelled and its dialog closed before the new request starts.
            if (null != mUploadVideoTask) {
                mUploadVideoTask.cancel(true);
                if (mUploadProgressDialog != null) {
                    mUploadProgressDialog.dismiss();
                }
                hideChooseDialog();
            }
            if (mViewPager.getCurrentItem() == 0) {
                mUploadVideoTask = new VideoUploadTask(UnityPlayerActivity.this, mVideoPath, mCurrentLevelId, mIsSuccessLevel, mInkNum, mUploadOperationListener);
                mUploadVideoTask.execute();
            } else {
                mCommunityCommentFragment.submitComment();
            }
        }

        @Override
        public void onLoginError() {
            hideConnectingDialog();
            hideChooseDialog();
        }
    };

    private void initFbLoginBtn(View dialogList) {
        // Read permission covers only the public profile. The result arrives through
        // onActivityResult, which hands non-Google requests to this CallbackManager.
        callbackManager = CallbackManager.Factory.create();
        loginButton = dialogList.findViewById(R.id.login_button);
        loginButton.setReadPermissions("public_profile");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the info fetch reports back through gotFbInfoCallback. All three
                // outcomes close both dialogs.
                if (loginButton != null) {
                    LoginHelper.fetchFacebookInfo(UnityPlayerActivity.this, loginResult.getAccessToken(), loginButton, gotFbInfoCallback);
                } else {
                    LoginHelper.handleFacebookLoginFailure(UnityPlayerActivity.this, loginButton, false);
                }
                hideConnectingDialog();
                hideChooseDialog();
            }

            @Override
            public void onCancel() {
                hideConnectingDialog();
                hideChooseDialog();
                LoginHelper.handleFacebookLoginFailure(UnityPlayerActivity.this, loginButton, true);
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                hideConnectingDialog();
                hideChooseDialog();
                LoginHelper.handleFacebookLoginFailure(UnityPlayerActivity.this, loginButton, false);
            }
        });
    }

    private void initGoogleLoginBtn(View dialogList) {
        // Asks only for the basic profile. The click starts the sign-in screen, and
        // onActivityResult passes its result to LoginHelper with the same callback used for
        // Facebook.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mGoogleLoginBtn = dialogList.findViewById(R.id.google_login_btn);
        mGoogleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code; all other results go to the Facebook
        // CallbackManager, if a login dialog has created one.
        if (requestCode == RC_SIGN_IN) {
            LoginHelper.handleGoogleSignInResult(this, mGoogleSignInClient, data, gotFbInfoCallback);
        } else {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
