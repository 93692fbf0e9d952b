/*
 * Builds the "mine" tab of the home screen: an avatar and nickname header above a list of rows
 * that open account, wallet, M-code, profile, help, member, FAQ and settings screens. onDataReady
 * wires every row once. The rows that need an account check UserPrefs.isLoggedIn() at click time
 * and otherwise ask the hosting MainActivity to show a login dialog. The header and row status
 * text switch between logged-in and logged-out states at setup and again when EventBus events
 * arrive; the fragment registers in onStart and unregisters in onDestroyView. onResume refreshes
 * the first row's red dot and requests user info, which the M-code row later reads.
 */
package com.braretix.meite.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obdeno.common.prefs.Logger
import com.obdeno.common.widget.LoadingLayout
import com.l.b.b_2
import com.braretix.meite.AppWebActivity
import com.braretix.meite.MCodeActivity
import com.braretix.meite.MainActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.MyMeiteActivity
import com.braretix.meite.MyWallectActivity
import com.braretix.meite.PersonInfoActivity
import com.braretix.meite.R
import com.braretix.meite.BaseActivity as RootActivity
import com.braretix.meite.SettingsActivity
import com.braretix.meite.UserHomeActivity
import com.braretix.meite.WeightMemberListActivity
import com.braretix.meite.cache.InitCache
import com.braretix.meite.data.UserInfoData
import com.braretix.meite.event.BaseEmpty
import com.braretix.meite.event.EnabledFlag
import com.braretix.meite.event.IndexHolder
import com.braretix.meite.event.PlaceholderModel
import com.braretix.meite.view.UserInfoListener
import com.braretix.meite.firmware.UserInfoPresenter
import com.braretix.meite.utils.UpdateChecker
import com.braretix.meite.utils.UserPrefs
import c.a.a.EventBus
import kotlinx.android.synthetic.main.fragment_mine.*

class HomeMineFragment : HomeKeyFragment() {
    private var loadingLayout: LoadingLayout? = null
    // Latest user info delivered by userInfoLoader. It stays null until the first successful load,
    // and errors leave the previous value in place.
    private var mUserInfoData: UserInfoData? = null

    private var myMeiteItem: HomeDefaultItemLayout? = null
    private var walletItem: HomeDefaultItemLayout? = null
    private var memberItem: HomeDefaultItemLayout? = null
    // Created in onDataReady; onResume skips loading while this is still null.
    private var userInfoLoader: UserInfoPresenter? = null

    private fun initUserInfoLoader() {
        // The host activity is cast to the base activity type, so attaching this fragment anywhere
        // else throws ClassCastException.
        userInfoLoader = UserInfoPresenter(activity as RootActivity, object : UserInfoListener {
            override fun onUserInfo(data: UserInfoData) {
                mUserInfoData = data
            }

            override fun onError(code: Int, message: String) {}
        })
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    // Synthetic references such as avator and myMeiteLayout resolve against the view inflated by
    // createView, so this setup only works after that view exists.
    override fun onDataReady() {
        super.onDataReady()
        reboundScrollview.setTargetView(avator)
        initUserInfoLoader()
        loadingLayout = rootView.findViewById<View>(R.id.loading_frame) as LoadingLayout
        // Three rows are kept in fields because the login-state methods later rewrite their
        // right-hand text and red dot; the other rows stay locals.
        myMeiteItem = myMeiteLayout as HomeDefaultItemLayout
        myMeiteItem?.setItem(0, "我的美特", null)
        myMeiteItem?.setOnClickListener {
            if (UserPrefs.isLoggedIn()) {
                MyMeiteActivity.start(activity)
            } else {
                showLoginPrompt()
            }
        }
        walletItem = walletLayout as HomeDefaultItemLayout
        walletItem?.setItem(0, "我的钱包", null)
        walletItem?.setOnClickListener {
            if (UserPrefs.isLoggedIn()) {
                MyWallectActivity.launch(activity)
            } else {
                showLoginPrompt()
            }
        }
        val mcode = mCodeLayout as HomeDefaultItemLayout
        mcode.setItem(0, "M码激活", null)
        mcode.setOnClickListener(View.OnClickListener {
            // Clicks before the first user-info load do nothing; once loaded, the active flag, buy
            // URL and text from the latest load are passed on.
            if (mUserInfoData != null) {
                val activite = mUserInfoData!!.isActive
                val buyUrl = mUserInfoData!!.buyUrl
                val activeText = mUserInfoData!!.activeText
                MCodeActivity.launch(activity, activite, buyUrl, activeText)
            }
        })

        val userHomet = userHometLayout as HomeDefaultItemLayout
        userHomet.setItem(0, "个人主页", null)
        userHomet.setOnClickListener(View.OnClickListener {
            if (UserPrefs.isLoggedIn()) {
                UserHomeActivity.start(activity, UserPrefs.getUserId())
            } else {
                showLoginPrompt()
            }
        })
        val playMeite = playMeiteLayout as HomeDefaultItemLayout

        playMeite.setItem(0, "玩转美特", null)
        playMeite.setOnClickListener {
            // The help URL comes from the init cache, so clicks are ignored until that document is
            // cached.
            if (InitCache.INSTANCE.document != null) {
                AppWebActivity.start(activity, InitCache.INSTANCE.document?.helpUrl)
            }
        }
        memberItem = memberLayout as HomeDefaultItemLayout
        memberItem?.setItem(0, "称重成员", null)
        memberItem?.setOnClickListener(View.OnClickListener {
            if (UserPrefs.isLoggedIn()) {
                WeightMemberListActivity.start(activity)
            } else {
                showLoginPrompt()
            }
        })
        val faqItem = faqLayout as HomeDefaultItemLayout
        faqItem.setItem(0, "常见问题", null)
        faqItem.setOnClickListener(View.OnClickListener {
            if (InitCache.INSTANCE.document != null) {
                // The call with "click_questions" runs only when the FAQ page is actually opened.
                b_2.a(activity, "click_questions")
                AppWebActivity.start(activity, InitCache.INSTANCE.document?.faqUrl)
            }
        })
        val settingsItem = settingLayout as HomeDefaultItemLayout
        settingsItem.setItem(0, "设置", null)
        settingsItem.setOnClickListener(View.OnClickListener {
            // Settings is the only row that opens without a login or data check.
            SettingsActivity.start(activity, 0, 0)
        })
        // The initial header state is chosen once here; later changes arrive through the EventBus
        // handlers.
        if (UserPrefs.isLoggedIn()) {
            showLoggedInView()
        } else {
            showLoggedOutView()
        }
    }

    private fun showLoggedInView() {
        Logger.log("reloadLoginView avatorUrl = " + UserPrefs.getAvatarUrl())
        avator.visibility = View.VISIBLE
        userNameTv.visibility = View.VISIBLE
        avator.setImageURI(UserPrefs.getAvatarUrl())
        userNameTv.text = UserPrefs.getNickname()
        // Clears the status text that showLoggedOutView may have set, so rows don't keep it after
        // login.
        memberItem?.setRightContent("")
        walletItem?.setRightContent("")
        myMeiteItem?.setRightContent("")
        // The red dot requires bind data, so it is re-evaluated whenever the logged-in view is
        // drawn.
        updateMyMeiteItem()
        avator.setOnClickListener(View.OnClickListener {
            PersonInfoActivity.start(activity)
        })
    }

    private fun showLoggedOutView() {
        // Hiding the avatar also makes its click listener unreachable, so it is not removed here.
        avator.visibility = View.GONE
        userNameTv.visibility = View.GONE
        memberItem?.setRightContent("未登录")
        walletItem?.setRightContent("未登录")
        myMeiteItem?.setRightContent("未登录")
    }

    override fun refreshData() {}
    override fun loadData() {}
    // Casts the host to MainActivity, so a fragment hosted elsewhere throws ClassCastException on
    // any login prompt.
    fun showLoginPrompt() {
        (activity as MainActivity).showLoginDialog("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onStart; no events reach this fragment after its view is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    fun onEvent(event: PlaceholderModel) {
        showLoggedOutView()
    }

    fun onEvent(event: BaseEmpty) {
        Logger.log("onEvent UserInfoDataChangeEvent")
        if (UserPrefs.isLoggedIn()) {
            // Under EventBus naming, onEvent runs on the posting thread, so the redraw is posted
            // to the avatar view's UI queue.
            avator.post { showLoggedInView() }
        }
    }

    fun onEventMainThread(event: EnabledFlag) {
        updateMyMeiteItem()
    }

    fun onEventMainThread(event: IndexHolder) {
        // Redraws the logged-in state without checking UserPrefs.isLoggedIn().
        showLoggedInView()
    }

    // The dot shows only when the scale download succeeded, isVersionLower(remote, local) is true
    // and bind data exists. For example, a successful download with a lower comparison but no bind
    // data falls through and hides it.
    private fun updateMyMeiteItem() {
        if (MeiteApp.dataManager.isScaleDownloadSuccess) {
            if (UpdateChecker.isVersionLower(MeiteApp.dataManager.scaleRemoteVersion, MeiteApp.dataManager.scaleVersion)) {
                //绑定了账号
                if (UserPrefs.getBindData() != null) {
                    myMeiteItem?.setRedDotVisible(true)
                    return
                }
            }
        }
        myMeiteItem?.setRedDotVisible(false)
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume so that returning to this tab reflects the current download
        // and bind state.
        updateMyMeiteItem()
        if (userInfoLoader != null) {
            userInfoLoader!!.loadUserInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, while unregistering happens only in
        // onDestroyView, so the guard prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this@HomeMineFragment)) {
            EventBus.getDefault().register(this@HomeMineFragment)
        }
    }
}
