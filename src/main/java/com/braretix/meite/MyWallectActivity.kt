/*
 * Shows the user's wallet as a paged list whose leading rows come from a header object in the list
 * response, followed by entry rows or an empty-state row. WalletAdapter turns each response into
 * typed rows and binds each row type's layout and clicks: 0 entry, 1 balance header, 2 empty list,
 * 3 and 4 binding prompts. The parsed header is kept on the activity so later parsing and click
 * handlers can read it. Tapping withdraw either asks to bind WeChat, which continues through
 * onEventMainThread, bindWechatCode and possibly a forced rebind, or opens a dialog whose image
 * can be saved to shared storage by long-press.
 */
package com.braretix.meite

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ilincar.mt.api.service.BluetoothProvider
import com.obdeno.common.frescolib.util.FrescoUtils
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.FileNameUtil
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.util.DialogUtil as PopupUtils
import com.l.b.b_2
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.data.WallectData
import com.braretix.meite.data.WallectHeaderData
import com.braretix.meite.event.KeyValueHint
import com.braretix.meite.firmware.WalletPresenter
import com.braretix.meite.view.WalletView
import com.braretix.meite.layout.WallectItemLayout
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UserPrefs as UserInfoModel
import com.braretix.meite.utils.b.AuthManager
import com.braretix.meite.utils.AppConfig.PermissionType
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.data_list_layout_ext.*
import org.c.a.f_2
import org.json.JSONObject
import c.a.a.c_2

class MyWallectActivity : BaseActivity() {

    companion object {

        /**
         * Static entry point that other screens call to open this activity.
         */
        @JvmStatic
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, MyWallectActivity::class.java, false, null)
        }
    }

    /**
     * Set by parseHeaderItems from each response, and null until the first one or whenever
     * JsonUtil yields null. parseItems, convertItem and showBindPrompt read whatever value was set
     * last, so every reload replaces what their rows and clicks act on.
     */
    var header: WallectHeaderData? = null
    private var presenter: WalletPresenter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b_2.a(this, "click_my_wallet")
        setContentView(R.layout.data_list_layout_ext)
        // Its counterpart runs in onDestroy, so whatever this call sets up lasts for the
        // activity's whole lifetime.
        c_2.a().a(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        c_2.a().c(this)
    }


    /**
     * The same params map goes to getUrl and to the adapter, so the adapter is handed exactly what
     * the URL was built from. Pull-down refresh is turned off, so new data only comes from start
     * here and from reload in onResume.
     */
    override fun initData() {
        super.initData()
        setToolbarTitle("我的钱包")
        setToolbarColor(R.color.ceb5144)

        hideLine()
        initViews()
        var params = MeiteApp.getInstance().getBaseParams("get", "Center/Wallet/getIndex")
        val url = MeiteApp.getInstance().getUrl(params)
        val wallectAdapter = WalletAdapter(url, params, 10)
        data_list_layout_ext.setBackgroundColor(resources.getColor(R.color.main_bg))
        data_list_layout_ext.getmPullRefreshLayout().setPullDownEnable(false)
        data_list_layout_ext.setAdapter(wallectAdapter)
        data_list_layout_ext.start()
    }

    private fun initViews() {
        presenter = WalletPresenter(this, object : WalletView{
        })
    }

    /**
     * Inner class so it can write the activity's header and reach its dialogs, permission request
     * and Context.
     */
    internal inner class WalletAdapter(
            url: String,
            param: Map<String, String>,
            i: Int
    ) :
            LimitOffsetDataListAdapter<WallectData>(
                    url, param, i
            ) {
        /**
         * These type numbers are the values the parse methods put in mItemType and that
         * convertItem switches on.
         */
        init {
            registerLayout(0, R.layout.item_wallect)
            registerLayout(1, R.layout.layout_wallect_header)
            registerLayout(2, R.layout.layout_wallect_empty)
            registerLayout(3, R.layout.layout_wallect_empty_bind)
            registerLayout(4, R.layout.layout_wallect_empty_bind2)


        }

        /**
         * Returns null when the header cannot be parsed, so no leading rows are added. Otherwise
         * the first row is always the type 1 balance header. For userType 0 a second row follows:
         * type 3 when UserInfoModel has no bind data, type 4 when it has. Example: userType 0
         * without bind data gives [1, 3], and userType 1 gives just [1].
         */
        override fun parseHeaderItems(jsonResult: JSONObject): MutableCollection<WallectData>?{
            header = JsonUtil.fromJson(jsonResult.toString(), WallectHeaderData::class.java)
            var items: MutableCollection<WallectData>? = null
            if (header == null) {
                return null
            } else {
                val data = WallectData()
                data.mItemType = 1
                items = mutableListOf()
                items.add(data)
                // header is a mutable property, so let captures a non-null local for the checks
                // below.
                header?.let { header ->
                    if (header.userType == 0) {
                        if (UserInfoModel.getBindData() == null) {
                            val data = WallectData()
                            data.mItemType = 3
                            items.add(data)
                        } else {
                            val data = WallectData()
                            data.mItemType = 4
                            items.add(data)
                        }
                    }
                }
            }

            return items
        }

        /**
         * Lets the base class parse the page, then appends one type 2 empty-state row when that
         * page is an empty list and the header has userType 1. A null result passes through
         * unchanged, and a non-empty page or another userType gets no extra row. Example: userType
         * 1 with zero entries yields [2], while userType 0 with zero entries stays empty because
         * its prompt row came from parseHeaderItems.
         */
        override fun parseItems(
                jsonResult: JSONObject,
                isAppend: Boolean
        ): MutableCollection<WallectData>? {
            var datas = super.parseItems(jsonResult, isAppend)

            datas?.let { datas ->
                if (datas.isEmpty()) {
                    header?.let { header ->
                        if (header.userType == 1) {
                            val data = WallectData()
                            data.mItemType = 2
                            datas.add(data)
                        }
                    }
                }
            }
            return datas
        }

        /**
         * Binds one row by its type. Type 2 matches no branch, so its layout shows without bound
         * data or clicks.
         */
        override fun convertItem(helper: com.chad.library.adapter.base.BaseViewHolder, item: WallectData) {
            when {
                item.getItemType() == 0 -> (helper.a as WallectItemLayout).setData(item)
                // Type 3 offers two ways to bind. bindTv opens the server-provided header.typeUrl.
                // bindTv2 opens the in-app bind scheme only while Bluetooth is on; with Bluetooth
                // off it calls BleScaleManager.closeManager and opens nothing.
                item.getItemType() == 3 -> {
                    helper.a(R.id.bindTv, View.OnClickListener {
                        WebSchemeRedirect.handleWebClick(
                                this@MyWallectActivity ,
                                Uri.parse(header?.typeUrl),
                                null,
                                true,
                                false)
                    })
                    helper.a(R.id.bindTv2, View.OnClickListener {
                        if (!BluetoothProvider(this@MyWallectActivity).isBluetoothEnabled()) {
                            BleScaleManager.closeManager()
                        } else {
                            WebSchemeRedirect.handleWebClick(
                                    this@MyWallectActivity,
                                    Uri.parse("qbmeite://app/bind"),
                                    null,
                                    false,
                                    false)
                        }
                    })
                }
                // Activation state, purchase URL and text are read from UserInfoModel at click
                // time, so values stored after the row was bound are used.
                item.getItemType() == 4 -> helper.a(R.id.bindTv, View.OnClickListener {
                    MCodeActivity.launch(this@MyWallectActivity,UserInfoModel.getIsActive(), UserInfoModel.getBuyUrl(), UserInfoModel.getActiveText());
                })
                item.getItemType() == 1 -> {
                    var withdrawCashTv = helper.b(R.id.withdrawCashTv) as TextView
                    // A withdraw flag of 0 gets the muted style and any other value the bold
                    // style. The click below acts only when the flag is exactly 1.
                    if (header?.getIsWithdraw() == 0) {
                        withdrawCashTv.setTextColor(getResources().getColor(R.color.cef754d))
                        withdrawCashTv.setBackgroundResource(R.drawable.wallect_no_circle_empty_bg)
                    } else {
                        withdrawCashTv.setTextColor(resources.getColor(R.color.ceb5144))
                        withdrawCashTv.setBackgroundResource(R.drawable.wallect_circle_empty_bg_blod2)
                    }
                    helper.a(R.id.priceTv, header?.cashNum)
                    helper.a(R.id.title1Tv, header?.text1)
                    helper.a(R.id.title2Tv, header?.text2)
                    // Without a stored WeChat openid the click shows the bind prompt instead of
                    // the withdraw dialog. Once bindWechatCode stores an openid, the next click
                    // goes straight to the dialog.
                    helper.a(R.id.withdrawCashTv, View.OnClickListener {
                        if (header?.getIsWithdraw()==1) {
                            // 提现
                            if (TextUtils.isEmpty(UserInfoModel.getWechatOpenId())) {
                                showBindPrompt()
                            } else {
                                // 提现
                                DialogHelper.createWalletDialog(this@MyWallectActivity, header?.textImgUrl!!,
                                        View.OnLongClickListener {
                                            // A long-press on the dialog saves the header image.
                                            // Returning false reports the long-click as not
                                            // consumed.
                                            saveImage(header?.textImgUrl!!)
                                            false
                                        })
                                        .show()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Does nothing while header is null. Confirming dismisses the prompt and calls AuthManager
     * login; onEventMainThread is where a KeyValueHint with value "26" then leads on to
     * bindWechatCode.
     */
    private fun showBindPrompt() {
        header?.let { header ->
        PopupUtils.createConfirmDialog(this@MyWallectActivity, "", "您的账号未绑定微信，无法提现到微信钱包。现在绑定？", "确认", "取消").run {
            show()
            setCanceledOnTouchOutside(true)
            positiveButton().setOnClickListener { v ->
                dismiss()
                AuthManager.getInstance().login(this@MyWallectActivity, "");
            }
            // Inside run, this is the dialog itself, so cancel dismisses this same prompt.
            negativeButton().setOnClickListener(WithdrawDialogDismissListener(this))
        }
        }
    }

    /**
     * Dismisses the dialog passed in at construction; used for the cancel button of the conflict
     * dialog in handleBindConflict.
     */
    private class BindDialogDismissListener(private val dialog: PopupUtils.PopupDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
    /**
     * Behaves the same as BindDialogDismissListener; used for the cancel button of the bind prompt
     * in showBindPrompt.
     */
    private class WithdrawDialogDismissListener(private val dialog: PopupUtils.PopupDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }


    /**
     * Clears the list's state and refetches on every resume. This reruns parseHeaderItems, so the
     * choice between type 3 and type 4 reads the current bind data.
     */
    override fun onResume() {
        super.onResume()
        data_list_layout_ext.resetUI()
        data_list_layout_ext.reload()

    }


    /**
     * Loading is dismissed for every KeyValueHint, but only value "26" is acted on. For that
     * value, authorizing is cleared. A count of 0 passes key as the authorization code to
     * bindWechatCode, and any other count shows a failure toast.
     */
    fun onEventMainThread(event: KeyValueHint) {
        AuthManager.getInstance().dismissLoading();
        if ("26"==(event.value)) {
            AuthManager.getInstance().authorizing = false
            if (0==(event.count)) {
                bindWechatCode(event.key)
            } else {
                ToastUtils.showToast("微信授权登录失败")
            }
        }
    }


    /**
     * Posts the code to bindConnect with type "26", the same value onEventMainThread checks. Code
     * 200 stores the returned nickname and openid, which the withdraw click checks. Code 201
     * passes the full result to handleBindConflict, and any other success code calls f_2.a with
     * the failure text.
     */
    private fun bindWechatCode(code: String) {
        val param = MeiteApp.getInstance().getBaseParams("post", "Passport/Connect/bindConnect")
        param["type"] = "26"
        param["code"] = code + ""
        val url = MeiteApp.getInstance().getUrl(param)
        sendRequest(url, param, object : ResultCallback {
            override fun onSuccess(result: JSONObject, code: Int) {
                if (code == 200) {
                    UserInfoModel.setWechatName(result.optString("NickName"))
                    UserInfoModel.setWechatOpenId(result.optString("OpenId"))
                    ToastUtils.showToast("绑定成功")

                } else if (code == 201) {
                    handleBindConflict(result)
                } else {
                    f_2.a(this@MyWallectActivity, "绑定失败")
                }

            }

            override fun onError(result: JSONObject, code: Int) {

            }
        }, true, false, true)
    }

    /**
     * The confirm dialog appears only when the reply has a Data object and a non-empty ErrorMsg;
     * otherwise nothing is shown. Confirming sends Type, Token, OpenId and UnionId from Data to
     * bindConnectForce. On 200 it stores the nickname and openid the same way bindWechatCode does.
     */
    private fun handleBindConflict(result: JSONObject) {
        val data = result.optJSONObject("Data")
        if (data != null) {
            val errorMsg = result.optString("ErrorMsg")
            if (!TextUtils.isEmpty(errorMsg)) {
                PopupUtils.createConfirmDialog(this@MyWallectActivity, null, errorMsg, "确定", "取消").run {
                    setOnPositiveClick {
                        val param = MeiteApp.getInstance().getBaseParams("post", "Passport/Connect/bindConnectForce")
                        param["type"] = data.optString("Type")
                        param["token"] = data.optString("Token")
                        param["openid"] = data.optString("OpenId")
                        param["unionid"] = data.optString("UnionId")
                        val url = MeiteApp.getInstance().getUrl(param)
                        sendRequest(url, param, object : ResultCallback {
                            override fun onSuccess(result: JSONObject, code: Int) {
                                if (code == 200) {
                                    UserInfoModel.setWechatName(result.optString("NickName"))
                                    UserInfoModel.setWechatOpenId(result.optString("OpenId"))
                                    ToastUtils.showToast("绑定成功")
                                } else {
                                    f_2.a(this@MyWallectActivity, "绑定失败")
                                }
                            }

                            override fun onError(result: JSONObject, code: Int) {
                            }
                        },
                                true,
                                false)
                        // dismiss runs right after the request is sent, not when the reply
                        // arrives, so the dialog closes whatever the outcome.
                        dismiss()
                    }
                    // Inside run, this is the conflict dialog, so cancel just closes it.
                    setOnNegativeClick(BindDialogDismissListener(this))
                    setCanceledOnTouchOutside(true)
                    show()
                }
            }
        }
    }


    /**
     * Asks for storage permission and does all the work in onGranted. It copies the file
     * FrescoUtils reports for imageUrl into a folder named after the app on external storage, then
     * registers the copy with the media store. When that path is empty, the save stops with a
     * toast.
     */
    private fun saveImage(imageUrl:String) {
        requestPermission(this@MyWallectActivity,
                PermissionType.EXTRA_STORAGE.permission,
                "",
                100,
                object : PermissionCallback {
                    override fun onGranted() {
                        var dir = File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))
                        // Creates the folder only when it is missing; mkdir makes just this last
                        // level.
                        if (!dir.exists() && !dir.isDirectory) {
                            dir.mkdir()
                        }
                        var trueFilePath = FrescoUtils.getCachedFilePath(imageUrl,this@MyWallectActivity)
                        if (TextUtils.isEmpty(trueFilePath)) {
                            ToastUtils.showToast("图片地址为空,保存失败")
                            return
                        }
                        var options = BitmapFactory.Options()
                        // With inJustDecodeBounds set, decodeFile reads only the image header,
                        // which fills outMimeType without allocating pixels.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(trueFilePath, options)
                        val mimeType = options.outMimeType//拿到格式
                        var fileName = ""
                        var picFormat = "jpg"
                        // The extension is the MIME type after its first six characters. For
                        // example, "image/png" gives "png" and "image/jpeg" gives "jpeg". With no
                        // MIME type it stays jpg.
                        if (TextUtils.isEmpty(mimeType)) {
                            picFormat = "jpg"
                        } else {
                            picFormat = mimeType.substring(6,mimeType .length)
                        }
                        fileName = FileNameUtil.key(trueFilePath) + "." + picFormat
                        var f = File(dir.absolutePath, fileName)
                        // A file of the same name is removed first, so saving the same image again
                        // replaces the earlier copy.
                        if (f.exists()) {
                            f.delete()
                        }
                        copyFile(trueFilePath, f.absolutePath)
                        // copyFile swallows its errors, so success is judged here: the target must
                        // exist and match the source's length in bytes.
                        if (!f.exists() || f.length() != File(trueFilePath).length()) {
                            ToastUtils.showToast("保存失败")
                            return
                        }

                        ToastUtils.showToast("已保存到" + dir.absolutePath)
                        try {
                            // insertImage adds a second entry through the media store. A
                            // FileNotFoundException here is only logged, after the success toast
                            // has already shown.
                            MediaStore.Images.Media.insertImage(contentResolver, f.absolutePath, f.name, getString(R.string.app_name))
                        } catch (e1: FileNotFoundException) {
                            e1.printStackTrace()
                        }
                        // Asks the media scanner to index the file written to the app folder.
                        this@MyWallectActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.absolutePath)))
                    }

                    override fun onDenied() {
                        showToast(PermissionType.EXTRA_STORAGE.rationale)
                    }
                })
    }


    /**
     * Streams oldPath into newPath one buffer at a time. A missing source makes it return without
     * creating newPath. Any exception is printed and swallowed, so callers must check the result
     * themselves, as saveImage does. The use blocks close both streams even when a read or write
     * throws.
     */
    private fun copyFile(oldPath: String, newPath: String) {
        try
        {
            var bytesum = 0
            var byteread = 0
            var oldfile = File(oldPath)
            if (oldfile.exists())
            {
                var inStream = FileInputStream(oldPath)
                //读入原文件
                inStream.use {
                var fs = FileOutputStream(newPath)
                fs.use {
                var buffer = ByteArray(1444)
                while (true)
                {
                    // read returns -1 at end of stream. bytesum keeps the running total of bytes
                    // copied and is printed after each chunk.
                    byteread = inStream.read(buffer)
                    if (byteread == -1)
                    {
                        break
                    }
                    bytesum += byteread
                    println(bytesum)
                    fs.write(buffer, 0, byteread)
                }
                inStream.close()
                fs.close()
                }
                }
            }
        }
        catch (e:Exception) {
            println("复制单个文件操作出错")
            e.printStackTrace()

        }

    }

}
