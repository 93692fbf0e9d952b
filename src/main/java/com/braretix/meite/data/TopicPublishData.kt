/*
 * Uploads one local image, video cover or video file to an OSS bucket. Progress, the resulting
 * public URL or a failure is reported to a CirclePublisher.UploadListener. type decides the object
 * key's extension, src is the local path, and tokenData supplies the bucket and endpoint.
 * uploadFile builds a per-user, time-stamped key, starts an asynchronous put through the given
 * client and returns that task so the caller can keep it.
 */
package com.braretix.meite.data

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.JsonInterface
import com.braretix.meite.AppConfig
import com.braretix.meite.MeiteApp
import com.braretix.meite.quanzi.CirclePublisher
import com.braretix.meite.utils.UserPrefs
import java.io.File

class TopicPublishData : JsonInterface {
    /**
     * type defaults to TYPE_TEXT. uploadFile builds a key only for TYPE_IMG, TYPE_VIDEO_COVER and
     * TYPE_VIDEO.
     */
    var type = TYPE_TEXT
    /**
     * src must be assigned before uploadFile reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var src: String
    lateinit var extra: Extra

    companion object {
        @JvmStatic val TYPE_TEXT = 0
        @JvmStatic var TYPE_IMG = 1
            private set
        @JvmStatic var TYPE_VIDEO = 2
            private set
        @JvmStatic var TYPE_VIDEO_COVER = 3
            private set
    }

    class Extra : JsonInterface {
        var w: Int = 0
        var h: Int = 0
        var duration = ""
    }


    fun uploadFile(client: OSSClient?, index: Int, tokenData: AliyunTokenData?, listener: CirclePublisher.UploadListener?): OSSAsyncTask<PutObjectResult>? {

        var objectKey = ""
        when (type) {
            TYPE_IMG, TYPE_VIDEO_COVER -> {


                val options = BitmapFactory.Options()

                // Only the header is decoded, so outMimeType gets filled without loading the
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(src, options)
                // For example, "image/png" gives "png", while a null or empty mime type gives
                // "jpg".
                val mimeType = options.run {
                    val type = outMimeType
                    if (TextUtils.isEmpty(type)) {
                        "jpg"
                    } else {
                        type.substring("image/".length, type.length)
                    }
                }

                // Only gif keeps its own extension; any other format, png included, is stored as
                // ".jpg".
                if (mimeType.contains("gif")) {
                    // For index 2 the key is circleDir + user id + separator + millis + "-2.gif".
                    // The index keeps apart files uploaded in the same millisecond.
                    objectKey = AppConfig.StoragePaths.circleDir + UserPrefs.getUserId() + File.separator + System.currentTimeMillis() + "-" + index + ".gif"

                } else {

                    objectKey = AppConfig.StoragePaths.circleDir + UserPrefs.getUserId() + File.separator + System.currentTimeMillis() + "-" + index + ".jpg"
                }

            }

            TYPE_VIDEO -> {
                objectKey = AppConfig.StoragePaths.circleDir + UserPrefs.getUserId() + File.separator + System.currentTimeMillis() + "-" + index + ".mp4"

            }
        }


        Logger.log("PutObject objectKey = " + objectKey)
        Logger.log("PutObject Bucket = " + tokenData?.bucket)

        // 构造上传请求
        val put = PutObjectRequest(tokenData?.bucket, objectKey, src)

        // 异步上传时可以设置进度回调
        DebugLog.log("hhh---,src = " + src)
        put.progressCallback = OSSProgressCallback<PutObjectRequest?> { request, currentSize, totalSize ->
            Logger.log("PutObject onProgress = " + currentSize)
            // Multiplying before the Long division keeps a whole percent, so 512 of 2048 bytes
            // gives 25.
            listener?.onProgress(100 * currentSize / totalSize)
        }


        // With a null client nothing is sent, null is returned and the listener is never called.
        return client?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // 请求成功
                // public URL: the bucket as a subdomain of the endpoint, followed by the object key
                val url = "${tokenData?.let { it.endPoint }?.replace("http://", "http://${tokenData.bucket}.")}${File.separator}$objectKey"
                Logger.log("PutObject  UploadSuccess url = ${url}--callback = $listener")
                listener?.onSuccess(url)
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                // 请求异常
                Logger.log("PutObject  onFailure")
                clientExcepion?.printStackTrace()

                if (serviceException != null) {
                    // 服务异常
                    Logger.log("ErrorCode " + serviceException.errorCode)
                    Logger.log("RequestId " + serviceException.requestId)
                    Logger.log("HostId " + serviceException.hostId)
                    Logger.log("RawMessage " + serviceException.rawMessage)
                }
                // The listener gets true only for a cancelled client exception. Service errors and
                // other failures pass false.
                listener?.onFailure(clientExcepion?.isCanceledException ?: false)
            }
        })


    }
}
