/*
 * Hosts the main tab screen: four tabs sit in a bottom indicator, with one fragment built by
 * reflection for each tab, and tab changes hide and show those fragments. initData builds the tab
 * list and the fragments in the same order, so fragments[i] belongs to tabs[i]. It then wires the
 * indicator and selects the tab from the "key" extra. Tab 1 can open a welcome activity in place
 * of the switch. Login runs from showLoginDialog to AuthManager, then through a KeyValueHint event
 * to LoginPresenter, whose success callback opens pendingUrl.
 */
package com.braretix.meite

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import c.a.a.c
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.DialogUtil
import com.obdeno.common.util.ListUtil
import com.obdeno.common.widget.tab.TabIndicator
import com.obdeno.common.widget.tab.TabItem
import com.l.b.b
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.data.UserInfoData
import com.braretix.meite.event.KeyValueHint
import com.braretix.meite.event.Size
import com.braretix.meite.firmware.LoginPresenter
import com.braretix.meite.view.LoginView
import com.braretix.meite.home.CircleFragment
import com.braretix.meite.home.HomeKeyFragment as HomeChildHomeKeyFragment
import com.braretix.meite.home.HomeMineFragment
import com.braretix.meite.home.IndexFragment
import com.braretix.meite.home.TemaiFragment
import com.braretix.meite.quanzi.CircleWelcomeActivity
import com.braretix.meite.utils.AppConfig
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UpdateChecker
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.utils.b.AuthManager

/**
 * 主页
 */
class MainActivity : BaseActivity(), View.OnClickListener, TabIndicator.OnTabClickListener {

    /**
     * The fragment last shown by onTabSelected once it got past the circle check. onTabReselected,
     * the Size handler and onActivityResult read it.
     */
    var currentFragment: Fragment? = null
        private set

    /**
     * One instance per tab, in the order of tabs, filled by initFragments. onTabSelected reads it
     * by tab position.
     */
    private val fragments = ArrayList<android.support.v4.app.Fragment>()

    /**
     * Created lazily by findViewCached and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var tabIndicator: TabIndicator
    private lateinit var tabs: ArrayList<TabItem>

    /**
     * 初始化 所有tab的 fragment
     */
    private fun initFragments(tabs: ArrayList<TabItem>) {
        // Each fragment class needs a public no-argument constructor. If any step throws, the
        // exception is printed and the loop stops, so fragments keeps only the instances built
        // before that tab.
        try {
            val index = tabs.indices
            for (tabIndex in index) {
                Logger.log("initFragments = $tabIndex")
                val typeClass = tabs[tabIndex].fragmentClass as Class<*>
                val constructor = typeClass.getConstructor()
                val newFragment = constructor.newInstance() as android.support.v4.app.Fragment
                fragments.add(newFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * loggedIn is set to true before the dialog shows because the KeyValueHint handler ignores
     * events while it is false. Cancel sets it back to false. Confirm keeps it true and starts
     * AuthManager login with the given scheme.
     */
    fun showLoginDialog(scheme: String) {
        loggedIn = true
        val dialog = DialogUtil.createPopupDialog(
            this,
            "",
            "你还未登录" + getString(R.string.app_name),
            "取消",
            "微信登录"
        )
        dialog.show()

        dialog.getCancelButton().setOnClickListener {
            dialog.dismiss()
            setLoggedIn(false)
        }
        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()
            AuthManager.getInstance().login(this@MainActivity, scheme)
        }
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    /**
     * 是否是圈子tab
     *
     */
    private fun handleCircleTab(index: Int): Boolean {
        // Only index 1, the CircleFragment tab in initData's order, is intercepted, and only when
        // MeiteApp's circle info list is non-empty. In that case the welcome activity starts and
        // true tells the caller to skip the fragment switch. Any other index, or an empty list,
        // gives false.
        var right = false
        //圈子tab
        if (index == 1) {
            val info = MeiteApp.dataManager.circleInfoList
            if (ListUtil.isNotEmpty(info)) {
                CircleWelcomeActivity.start(this, info)
                right = true
            }
        }
        return right
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c.a().a(this)
        setContentView(R.layout.fragment_home)
        hideActionBar()
        UpdateChecker(this).checkUpdate()
        // Attached here and released in onDestroy. Permission results carrying
        // permissionRequestCode2 are forwarded to it.
        BleScaleManager.attach(this)
        initPresenter()
    }
    private var presenter: LoginPresenter? = null
    /**
     * 初始化登录 presenter.
     */
    private fun initPresenter() {
        // The success callback acts only when pendingUrl is non-empty. The KeyValueHint handler
        // sets pendingUrl just before it calls loginThirdParty, and the callback then opens that
        // URL through WebSchemeRedirect.
        presenter = LoginPresenter(this, object : LoginView {
            override fun onLoginSuccess(info: UserInfoData) {
                if(!TextUtils.isEmpty(pendingUrl)){
                    WebSchemeRedirect.handleWebClick(this@MainActivity, Uri.parse(pendingUrl), null, true, false)
                }
            }
        })
    }



    /**
     * 初始化tab
     *
     */
    override fun initData() {
        super.initData()
        // The order of adding fixes the indices used elsewhere: 0 is IndexFragment, 1 is
        // CircleFragment, 2 is TemaiFragment and 3 is HomeMineFragment.
        tabs = ArrayList()
        tabs.add(
            TabItem(
                R.drawable.selector_tab_home,
                R.string.mTabHomeLabel,
                IndexFragment::class.java
            )
        )
        tabs.add(
            TabItem(
                R.drawable.selector_tab_circle,
                R.string.mTabQuanZi,
                CircleFragment::class.java
            )
        )
        tabs.add(TabItem(R.drawable.selector_tab_temai, R.string.mTabTeMaiLabel, TemaiFragment::class.java))
        tabs.add(TabItem(R.drawable.selector_tab_me, R.string.mTabMeLabel, HomeMineFragment::class.java))
        // Built before the indicator is wired, so fragments is already filled when a tab selection
        // reaches onTabSelected.
        initFragments(tabs)
        tabIndicator = findViewById(R.id.mMainIndicator)
        tabIndicator.setOnTabClickListener(this)
        tabIndicator.setTabs(tabs)
        // The "key" extra picks the starting tab and defaults to 0, the home tab.
        tabIndicator.setCurrentTab(intent.getIntExtra("key", 0))
        //详情
        val data = intent.data
        // A data URI on the launch intent goes to WebSchemeRedirect, and the "isPush" extra
        // (default false) is passed as its last argument.
        if (data != null) {
            val fromPush = intent.getBooleanExtra("isPush", false)
            WebSchemeRedirect.handleWebClick(this@MainActivity, data, null, true, false, fromPush)
        }
    }

    /**
     * The fragment shown before the current switch. It is hidden in the next transaction, so only
     * one tab fragment stays visible.
     */
    private var lastFragment:Fragment?=null
    override fun onTabSelected(position: Int) {
        hideActionBar()
        if (handleCircleTab(position)) {
            return
        }
        val currentTab = tabs[position]
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // The lookup uses the tab title as the tag, so a fragment already in the manager is
        // reused. Otherwise the pre-built instance is added into mMainFrame under that tag.
        currentFragment = fm.findFragmentByTag(currentTab.title as String?)
        if (currentFragment == null) {
            currentFragment = fragments[position]
            if (!currentFragment!!.isAdded) {
                ft.add(R.id.mMainFrame, currentFragment!!, currentTab.title as String?)
            }
        }
        if(lastFragment!=null){
            ft.hide(lastFragment!!)
        }
        if (currentFragment!!.isDetached) {
            ft.attach(currentFragment!!)
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, and
        // the change may then be lost on restore.
        ft.show(currentFragment!!)
        lastFragment = currentFragment
        ft.commitAllowingStateLoss()
        (currentFragment as HomeChildHomeKeyFragment).loadData()
        // Each tab fragment type passes its own event name to b.a.
        if(currentFragment is IndexFragment){
            b.a(this,"click_meite_index")
        }else if(currentFragment is CircleFragment){
            b.a(this,"click_circle_index")
        }else if(currentFragment is TemaiFragment){
            b.a(this,"click_temai_index")
        }else if(currentFragment is HomeMineFragment){
            b.a(this,"click_my_index")
        }
    }

    override fun onTabReselected(position: Int) {
        //圈子tab
        if (handleCircleTab(position)) {
            return
        }
        // The indicator marks the circle tab even when its welcome opened instead; show the tab now.
        if (currentFragment !== fragments[position]) onTabSelected(position)
    }

    /**
     * If position is already the indicator's tab, onTabReselected handles it and shows the
     * fragment when currentFragment differs. Otherwise the indicator's setCurrentTab handles the
     * change.
     */
    fun setCurrentTab2(position: Int) {
        if (tabIndicator.tabIndex == position) onTabReselected(position) else tabIndicator.setCurrentTab(position)
    }

    /**
     * Found views come from the map without a new search. A null result is stored too, but it
     * counts as a miss, so the next call searches again.
     */
    fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![resId]
        if (null == view) {
            view = findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the c.a().a(this) call in onCreate.
        c.a().c(this)
        BleScaleManager.release()
    }

    fun onEventMainThread(event: Size) {
        // The guide shows once: only while AppConfig's flag is set, no bind data exists and the
        // home tab is current. The flag is cleared first, so later Size events take the else
        // branch and hide rl_guide. The mask's margins take the event size; for example, width 120
        // and height 300 place it 120 px from the left and 300 px from the top.
        if (AppConfig.isHomeGuideShown() && UserPrefs.getBindData() == null) {
            if (currentFragment is IndexFragment) {
                AppConfig.setHomeGuideShown(false)
                val layoutParams = (findViewCached(R.id.iv_guide_mask) as ImageView).layoutParams as RelativeLayout.LayoutParams
                layoutParams.leftMargin = event.width
                layoutParams.topMargin = event.height
                (findViewCached(R.id.iv_guide_mask) as ImageView).layoutParams = layoutParams
                (findViewCached(R.id.rl_guide) as RelativeLayout).visibility = View.VISIBLE
                (findViewCached(R.id.rl_guide) as RelativeLayout).setOnClickListener {
                    (findViewCached(R.id.rl_guide) as RelativeLayout).visibility = View.GONE
                    // Visibility is already GONE when the fade animation starts.
                    findViewCached(R.id.rl_guide)!!.startAnimation(AnimationUtils.loadAnimation(
                        this@MainActivity, R.anim.alpha_gone
                    )
                    )
                }
            }
        } else {
            (findViewCached(R.id.rl_guide) as RelativeLayout).visibility = View.GONE
        }
    }

    /**
     * Acts only while loggedIn is true. For value "26", a count of 0 means the key holds the
     * unionId and the hint holds the URL to open after login; any other count shows the failure
     * toast.
     */
    fun onEventMainThread(event: KeyValueHint) {
        Logger.log("MainActivity ThirdLoginEvent mIsLogin = " + loggedIn)
        if (!loggedIn) {
            return
        }
        // Runs for every event that passes the loggedIn check, before the value is compared.
        AuthManager.getInstance().dismissLoading()

        if (("26" == event.value)) {//微信回调
            AuthManager.getInstance().authorizing = false
            when (event.count) {
                0 -> {
                    //授权成功
                    val unionId = event.key
                    //传递参数

                    pendingUrl = event.hint
                    // "26" is also the login type passed to the presenter, whose success callback
                    // then opens pendingUrl.
                    presenter?.loginThirdParty(unionId, "26")
                }
                else -> //授权失败
                    ToastUtils.showToast("微信授权登录失败")
            }
        }
    }

    // 登录成功后要打开的链接
    var pendingUrl:String?=null
        /**
         * Only this class writes it.
         */
        private set

    /**
     * 监听back按键.
     */
    @SuppressLint("NewApi")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Exit needs two presses within exitIntervalMs. With 3000 ms, presses at 1000 and 3500
        // (gap 2500) exit. Presses at 1000 and 5000 (gap 4000) restart the interval at 5000 and
        // toast again, so a next press within the interval exits.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press counts as a first press when no earlier press is stored. Resetting to 0 on
            // exit makes the next first press toast again. Because the field lives in the
            // companion, every instance in the process shares it. An exiting press calls
            // AlibcTradeSDK.destory before the default back handling.
            val time = System.currentTimeMillis()
            if (lastBackPressTime == 0L) {
                lastBackPressTime = time
                Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show()
                true
            } else if (time - lastBackPressTime > exitIntervalMs) {
                lastBackPressTime = time
                Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show()
                true
            } else {
                lastBackPressTime = 0
                AlibcTradeSDK.destory()
                super.onKeyDown(keyCode, event)
            }
        } else super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun applySlideTransition() {}

    override fun finish() {
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("shareUtil mainActivity onActivityResult")
        // Results are forwarded only to IndexFragment, and only while it is the current tab.
        if(currentFragment!=null&&currentFragment is IndexFragment){
            (currentFragment as IndexFragment?)?.onActivityResult(requestCode,resultCode,data)
        }
    }

    companion object ExitHelper {
        private var exitIntervalMs = 3000
        private var lastBackPressTime: Long = 0
        /**
         * onRequestPermissionsResult uses this code to send results to BleScaleManager in place of
         * the base class.
         */
        val permissionRequestCode2 = 101
    }

    override fun onResume() {
        super.onResume()
        // Each resume clears the authorizing flag and the loading state, so neither stays set
        // after returning from the login flow.
        AuthManager.getInstance().authorizing = false
        AuthManager.getInstance().dismissLoading()
    }
    /**
     * Set to true when the login dialog opens and to false on cancel; it gates the KeyValueHint
     * handler.
     */
    private var loggedIn: Boolean = false
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode ==permissionRequestCode2) {
            BleScaleManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


}
