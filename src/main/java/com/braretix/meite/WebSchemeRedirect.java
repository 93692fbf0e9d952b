/*
 * Routes URIs clicked in web pages to in-app screens. A static UriMatcher is filled from the
 * SchemeAction enum, with each constant's ordinal as its match code. handleWebClick first sends
 * users who are not logged in to phone login, then matches the URI, maps the code back to a
 * SchemeAction and dispatches in a switch. URIs that do not match can open in the app's web
 * activity if they parse as a java.net.URL. Query parameters supply ids, text and share data, and
 * many branches start their screen on a new thread after a 100 ms sleep.
 */
package com.braretix.meite;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ilincar.mt.api.service.BluetoothProvider;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.NoProguard;
import com.obdeno.common.util.NumberUtil;
import com.braretix.meite.ble.BleScaleManager;
import com.braretix.meite.cache.MemberListCache;
import com.braretix.meite.quanzi.CircleHomeActivity;
import com.braretix.meite.utils.AppConfig;
import com.braretix.meite.utils.TaobaoRedirect;
import com.braretix.meite.utils.UiUtils;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.utils.share.ShareChannel;
import com.braretix.meite.utils.share.ShareUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面之间跳转
 */
public class WebSchemeRedirect implements NoProguard {

    /**
     * The ordinal of each constant doubles as its UriMatcher code, and the static block and
     * handleWebClick both use values(), so registration and lookup stay in step. NONE sits at
     * ordinal 0 and has a null path, so it is never registered; it only serves as the "no match"
     * result.
     */
    private enum SchemeAction {
        NONE(null),
        MAIN("/main"),
        WALLET("/wallet"),
        SHARE("/share"),
        URL("/url"),
        COPY("/copy"),
        LOGIN("/login"),
        INDEX("/index"),//首页
        MEASURE_REPORT("/measureReport"),//测量报告

        TEMAI_INDEX("/temaiIndex"),//特卖首页
        GOODS_CHEAP_LIST("/goodsCheapList"),//商品特卖列表
        GOODS_FLASH_LIST("/goodsFlashList"),//闪购
        GOODS_CATEGORY_LIST("/goodsCategoryList"),//商品分类列表

        GOODS_99_BAOYOU("/goods99Baoyou"),//9.9包邮

        BIND("/bind"),//成员绑定
        SIGNNOTICE("/signNotice"),//打卡提醒
        MEMBER_MANAGER("/memberManager"),// 成员管理
        ADD_MEMBER("/addMember"),//添加绑定人

        GOODS_DETAIL("/openGoodsDetail"),//打开商品详情

        OPEN_BLUE_TOOTH("/openBluetooth"),//打开蓝牙

        TOPIC_DETAIL("/topicDetail"),//打开话题详情


        CIRCLE_HOME("/circleHome"),//打开圈子主页

        USER_HOME("/userHome");//用户主页

        final String authority;
        final String path;

        /**
         * Every constant gets the same authority "app". Only the path tells actions apart, so two
         * constants with the same path would collide in the matcher.
         */
        SchemeAction(String path) {
            this.path = path;
            this.authority = "app";
        }
    }

    private static final UriMatcher URI_MATCHER;
    private static final String OPENURL_AUTHORITY = "app";
    /**
     * 匹配URI路径中的数字id，如/users/123
     */
    private static final Pattern ID_PATTERN = Pattern.compile("/(\\d+)");

    static {
        // With NO_MATCH as the root code, an unregistered URI matches to -1, which the bounds
        // check in handleWebClick turns into NONE.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        for (SchemeAction action : SchemeAction.values()) {
            // NONE is skipped because its null path would register the bare authority. Registered
            // codes therefore run from 1 (MAIN) upward.
            if (action == SchemeAction.NONE) continue;
            addURICompatible(action.authority, action.path, action.ordinal());
        }
    }

    private WebSchemeRedirect() {
        // prevent instantiation
    }

    /**
     * Removes a single leading slash before calling addURI, so "/main" is registered as "main",
     * the path-segment form UriMatcher compares against. A null path is passed through unchanged.
     */
    private static void addURICompatible(String authority, @Nullable String path, int action) {
        // skip the first char if it is '/'
        String matcherPath = path != null && path.charAt(0) == '/' ? path.substring(1) : path;
        URI_MATCHER.addURI(authority, matcherPath, action);
    }

    /**
     * 从路径中获取id
     *
     * @param uri uri
     * @return id, or null if not found
     */
    private static String getIdFromPath(@NonNull Uri uri) {
        // find() returns the first run of digits that directly follows a slash. For "/users/123/x"
        // it returns "123", and "/12abc" gives "12". For "/a12" it returns null, because the
        // digits do not follow a slash.
        Matcher matcher = ID_PATTERN.matcher(uri.getPath());
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * 处理web页面中点击事件，页面跳转
     *
     * @param activity      当前activity
     * @param uri           uri
     * @param bundle        Bundle，可为null
     * @param fallbackToWeb 如果不支持此URI，是否回退到Web浏览
     * @param keepTask      为false时先将任务切换到前台
     * @return boolean 是否支持
     */
    public static boolean handleWebClick(@NonNull final Activity activity, @NonNull Uri uri, @Nullable final Bundle bundle, boolean fallbackToWeb, boolean keepTask) {
        // Delegates with forceQuit false; every other argument is passed through as given.
        return handleWebClick(activity, uri, bundle, fallbackToWeb, keepTask, false);
    }

    /**
     * 处理web页面中点击事件，页面跳转
     *
     * @param activity      当前activity
     * @param uri           uri
     * @param bundle        Bundle，可为null
     * @param fallbackToWeb 如果不支持此URI，是否回退到Web浏览
     * @param keepTask      为false时先将任务切换到前台
     * @param forceQuit     未使用
     * @return boolean 是否支持
     */
    public static boolean handleWebClick(@NonNull final Activity activity, @NonNull Uri uri, @Nullable Bundle bundle, boolean fallbackToWeb, final boolean keepTask, boolean forceQuit) {
        // The login gate comes before any matching. The full URI string goes to the login screen,
        // and the caller gets false even for a URI that would match.
        if (!UserPrefs.isLoggedIn()) {
            PhoneLoginActivity.start(activity, uri.toString());
            return false;
        }
        // Only the NONE branch ever sets false. Every matched action reports true, even when it
        // does nothing, as with LOGIN or a MEASURE_REPORT missing its ids.
        boolean result = true;
        Logger.log("bundle = " + bundle);

        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent();
        intent.setData(uri);

        // UriMatcher compares only authority and path, so any scheme with authority "app" and path
        // "/wallet" gives WALLET's ordinal (2). The range check maps -1, or any code outside the
        // enum, to NONE.
        int action = URI_MATCHER.match(uri);
        SchemeAction schemeAction = (action >= 0 && action < SchemeAction.values().length) ? SchemeAction.values()[action] : SchemeAction.NONE;
        switch (schemeAction) {
            case NONE:
                // Without fallbackToWeb an unmatched URI is simply reported as unsupported, and
                // nothing is opened.
                if (fallbackToWeb) {
                    if (!keepTask)
                        moveTaskToFront(activity, MeiteApp.getInstance2().getTopActivity());

                    try {
                        String url = uri.toString();
                        // The URL object is built only to validate the string. java.net.URL throws
                        // MalformedURLException for protocols it does not know, so http and https
                        // links open in AppWebActivity while an unknown custom scheme ends with
                        // result false.
                        new URL(url);
                        AppWebActivity.start(activity, url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        result = false;
                    }
                } else {
                    result = false;
                }
                break;
            case MAIN:
                // MAIN ignores keepTask. With an empty auth token it opens the welcome screen;
                // otherwise it only brings the app task forward.
                if (TextUtils.isEmpty(MeiteApp.dataManager.getAuth())) {
                    Intent intent2 = new Intent();
                    intent2.setClass(activity, WelcomeActivity.class);
                    activity.startActivity(intent2);
                } else {
                    moveTaskToFront(activity, MeiteApp.getInstance2().getTopActivity());
                }
                break;

            case INDEX:
                // Unless keepTask is set, the app task is brought forward first; then main tab 0
                // is opened with an empty Bundle.
                if (!keepTask) moveTaskToFront(activity, MeiteApp.getInstance2().getTopActivity());
                MeiteApp.getInstance2().openMainTab(0, new Bundle());
                break;

            case TEMAI_INDEX:
                // Unlike INDEX, this branch opens main tab 2 without moving the task to the front.
                MeiteApp.getInstance2().openMainTab(2, new Bundle());
                break;

            case MEASURE_REPORT:
                String feedId = uri.getQueryParameter("feedId");
                String memberId = uri.getQueryParameter("memberId");
                // Both feedId and memberId must be non-empty; if either is missing nothing opens,
                // yet the method still returns true.
                if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(memberId)) {
                    MeasureReportActivity.start(activity, feedId, memberId);
                }
                break;

            case SHARE:
                share(activity, uri);
                break;

            case WALLET:
                if (!keepTask)
                    moveTaskToFront(activity, MeiteApp.getInstance2().getTopActivity());
                // The task switch is requested first, and the 100 ms sleep on the worker thread
                // delays the wallet launch after it. The captured activity is used from that
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        MyWallectActivity.launch(activity);

                    }
                }).start();
                break;

            case URL:
                // "cont" is passed as the page URL; it is null when the parameter is absent.
                final String content = uri.getQueryParameter("cont");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        AppWebActivity.start(activity,content);
                    }
                }).start();
                break;

            case COPY:
                // Copies the "cont" parameter to the clipboard as given.
                UiUtils.copyToClipboard(activity, uri.getQueryParameter("cont"));
                break;

            case LOGIN:
                // The login gate above guarantees the user is already logged in here, so the
                // branch does nothing but still reports success.
                break;


            //分类商品
            case GOODS_CATEGORY_LIST:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        CategoryActivity.launch(activity);

                    }
                }).start();
                break;


            //闪购商品
            case GOODS_FLASH_LIST:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        TemaiTeQGouActivity.start(activity);

                    }
                }).start();
                break;


            //特卖商品
            case GOODS_CHEAP_LIST:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        // Opens the same activity as the 9.9 branch, but with the type from
                        // getJuType and its own fixed label.
                        TemaiTHSuanActivity.start(activity, TemaiTHSuanActivity.getJuType(), "\u7279\u5212\u7b97");

                    }
                }).start();

                break;


            case GOODS_99_BAOYOU:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        // Uses getNineType with the "9.9包邮" label, matching the enum constant's
                        // comment.
                        TemaiTHSuanActivity.start(activity, TemaiTHSuanActivity.getNineType(), "9.9\u5305\u90ae");

                    }
                }).start();
                break;


            case BIND:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        Looper.prepare();
                        AddBindMemberActivity.openLauncher(activity);
                    }
                }).start();

                break;

            case SIGNNOTICE:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        // The member id is read from MemberListCache when the thread runs, after
                        // the sleep, not when the link was clicked.
                        SignNoticeActivity.launch(activity, MemberListCache.INSTANCE.getMemberId());
                    }
                }).start();

                break;

            case MEMBER_MANAGER:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        WeightMemberListActivity.start(activity);

                    }
                }).start();

                break;

            case ADD_MEMBER:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        AddMemberActivity.start(activity);

                    }
                }).start();

                break;

            case GOODS_DETAIL:
                // itemId is null when the parameter is absent and is passed on unchecked.
                final String itemId = uri.getQueryParameter("itemId");
                TaobaoRedirect.openDetail(activity, itemId);
                break;
            case OPEN_BLUE_TOOTH:
                BluetoothProvider blueProvider = new BluetoothProvider(activity);
                // If openBluetooth reports failure, the scale manager is closed.
                if (!blueProvider.openBluetooth()) {//未成功打开蓝牙
                    BleScaleManager.INSTANCE.closeManager();
                }
                break;
            case TOPIC_DETAIL://话题详情
                final String id = uri.getQueryParameter("id");
                final String isCommentShow = uri.getQueryParameter("isCommentShow");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        // isCommentShow equal to "1" sets both trailing flags to true; a missing
                        // or any other value sets both false. The second argument is always false.
                        TopicDetailActivity.start(activity, id, false, "1".equals(isCommentShow), "1".equals(isCommentShow));
                    }
                }).start();

                break;

            case CIRCLE_HOME://打开圈子主页
                final String idCircle = uri.getQueryParameter("id");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        // The circle id comes from the "id" parameter, and the third argument is
                        // always an empty string.
                        CircleHomeActivity.start(activity, idCircle, "");
                    }
                }).start();

                break;

            case USER_HOME://用户主页
                final String userId = uri.getQueryParameter("id");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        // The "id" text is converted with NumberUtil.toInt before the user home
                        // screen is started.
                        UserHomeActivity.start(activity, NumberUtil.toInt(userId));
                    }
                }).start();
                break;
        }


        return result;
    }

    /**
     * A null or empty url returns false before the login gate runs. Otherwise the string is parsed
     * with no bundle, keepTask false and forceQuit false.
     */
    public static boolean handleWebClick(@NonNull Activity activity, String url, boolean fallbackToWeb) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            result = handleWebClick(activity, Uri.parse(url), null, fallbackToWeb, false, false);
        }

        return result;
    }

    /**
     * Moves the task of the given top activity to the front with no flags. The Context is used
     * only to reach ActivityManager.
     */
    private static void moveTaskToFront(Context context, Activity topActivity) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(topActivity.getTaskId(), 0);
    }

    /**
     * Scans up to 100 running tasks for the first one whose top activity belongs to this package
     * and which holds more than one activity. It relaunches that top activity's class with
     * NEW_TASK and SINGLE_TOP. The flags are joined with +, which equals a bitwise OR because they
     * are distinct single bits. It returns whether such a task was found.
     */
    private static boolean moveTaskToFront(Context context, Uri uri) {
        boolean handled = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : runningTasks) {
            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                Logger.log("rti.numActivities = " + rti.numActivities);
                // A task of this package holding only one activity is passed over, so it leads to
                // the fresh start below rather than a relaunch.
                if (rti.numActivities <= 1) {
                    continue;
                }
                // found
                handled = true;

                // Activity切换到前台
                try {
                    // If the class cannot be loaded, handled has already been set to true, so the
                    // fresh-start fallback below does not run.
                    Intent intent = new Intent(context, Class.forName(rti.topActivity.getClassName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        // 未找到可切换的任务时重新启动
        if (!handled) {
            // With no task to reuse, the uri is forwarded as intent data. It goes to the welcome
            // screen when the auth token is empty, otherwise to MainActivity in a new task.
            if (TextUtils.isEmpty(MeiteApp.dataManager.getAuth())) {
                Intent intent2 = new Intent();
                intent2.setData(uri);
                intent2.setClass(context, WelcomeActivity.class);
                context.startActivity(intent2);
            } else {
                Intent intent2 = new Intent(context, MainActivity.class);
                intent2.setData(uri);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent2);
            }
        }

        return handled;
    }

    /**
     * A "REQUEST_CODE" int in the bundle switches to openForResult with that code; a null bundle
     * or one without the key uses a plain open.
     */
    private static void open(Context context, Class<?> cls, boolean finish, Bundle bundle) {
        if (bundle != null && bundle.containsKey("REQUEST_CODE")) {
            ActivityNavigator.openForResult(context, cls, finish, bundle, bundle.getInt("REQUEST_CODE"));
        } else {
            ActivityNavigator.open(context, cls, finish, bundle);
        }
    }

    private static void share(Context context, Uri uri) {
        final ShareUtil shareUtil = new ShareUtil(context);
        // The numeric "type" parameter selects the channel through ShareChannel.channelsById; the
        // other parameters fill the share item and may each be null.
        int type = NumberUtil.toInt(uri.getQueryParameter("type"));
        String title = uri.getQueryParameter("title");
        String des = uri.getQueryParameter("des");
        String url = uri.getQueryParameter("url");
        String imageUrl = uri.getQueryParameter("imgUrl");
        final String shareSource = uri.getQueryParameter("shareSource");

        ShareUtil.ShareItem mShareItem = new ShareUtil.ShareItem();
        mShareItem.setDescription(des);
        mShareItem.setTitle(title);
        mShareItem.setShareUrl(url);
        mShareItem.setImageUrl(imageUrl);

        // An unknown type finds no channel, and then nothing is shared and nothing is reported to
        // the caller.
        ShareChannel channel = ShareChannel.channelsById.get(type);
        if (channel != null) {
            shareUtil.setShareItem(mShareItem);
            // Only a shareSource of exactly "1" selects the alternate source constant; a missing
            // or any other value uses MYSELF.
            if ("1".equals(shareSource)) {//qq
                shareUtil.shareWithSdk(channel, AppConfig.ShareSource.QQ);

            } else {
                shareUtil.shareWithSdk(channel, AppConfig.ShareSource.MYSELF);

            }
        }
    }
}
