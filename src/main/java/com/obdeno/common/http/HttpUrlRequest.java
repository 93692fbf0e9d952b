/*
 * Sends GET, form-encoded POST and multipart file-upload requests through HttpURLConnection, with
 * retries, upload progress and timing marks on the trace. Each entry point, execute or post, runs
 * up to retryCount attempts. Every attempt first calls prepareConnection, which picks the redirect
 * URL if there is one, opens the connection and applies timeouts and headers; it ends with
 * readResponse, which stores the status, content type and body stream in the shared response. All
 * helpers act on the connection field, so they must run after prepareConnection. Failures are not
 * thrown to the caller; most of them set a status code on the response.
 */
package com.obdeno.common.http;

import android.os.Build;
import android.text.TextUtils;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.prefs.AppPreferences;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.SystemInfo;
import com.obdeno.common.util.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * get+post 请求
 */
public class HttpUrlRequest extends BaseHttpRequest {
    /**
     * Milliseconds, used for both the connect and the read timeout; default 30 seconds.
     */
    protected int timeout = 30 * 1000;
    /**
     * Replaced on every attempt by openConnection.
     */
    private HttpURLConnection connection;

    public HttpUrlRequest(String url, Map<String, String> headers, HttpTraceData trace) {
        super(url, headers, trace);
    }

    /**
     * 计算上传文件总长度
     */
    private int computeUploadLength(String fileParameterName, List<String> fileList) {
        // Must match what upload counts for each file, or progress will not end at 100. For a
        // 1000-byte file this adds the header's char count, then 1000.
        int uploadLength = 0;
        if (fileList != null) {
            for (String fileName : fileList) {
                File file = new File(fileName);

                StringBuilder builder = new StringBuilder();
                builder.append("-----------obdeno\r\n");
                builder.append(buildPartHeader(fileParameterName, file.getName()));
                builder.append("\r\n");
                uploadLength += builder.length() + file.length();
            }
        }
        return uploadLength;
    }

    /**
     * Example: ("file", "a.txt") gives name="file"; filename="a.txt", a CRLF, then Content-Type:
     * application/octet-stream and a CRLF; with an empty file name only the name line and its CRLF
     * are produced. Callers add one more CRLF for the blank line that ends the part headers.
     */
    private String buildPartHeader(String partName, String fileName) {
        StringBuilder builder = new StringBuilder("Content-Disposition: form-data; name=\"" + partName + "\"");
        if (!TextUtils.isEmpty(fileName)) {
            builder.append("; filename=\"" + fileName + "\"\r\n");
            builder.append("Content-Type: application/octet-stream");
        }
        return builder.append("\r\n").toString();
    }

    /**
     * Each parameter becomes one text part: the boundary line, its header, a blank line, the value
     * and a CRLF. A null map gives "", which adds nothing to the upload length.
     */
    private String buildFormBody(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            builder.append("-----------obdeno\r\n");
            builder.append(buildPartHeader(name, null));
            builder.append("\r\n");

            builder.append(value);

            builder.append("\r\n");
        }

        return builder.toString();
    }

    /**
     * 建立连接
     *
     * @param url 请求地址
     * @throws HttpException 异常
     */
    private void openConnection(String url) throws HttpException {
        // An https URL needs sslContext to be set, and any protocol other than http or https is
        // rejected. Any IOException, including the two thrown here, leaves as an HttpException
        // that keeps only the message.
        try {
            URL urlCon = new URL(url);
            switch (urlCon.getProtocol()) {
                case "http":
                    connection = (HttpURLConnection) urlCon.openConnection();
                    break;
                case "https":
                    if (sslContext == null) {
                        throw new HttpException("SSLContext is null setSSLContext first!");
                    }
                    connection = (HttpsURLConnection) urlCon.openConnection();
                    response.setConnection(connection);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                    break;
                default:
                    throw new HttpException("not support protocol");
            }
        } catch (IOException e) {
            throw new HttpException(e.getMessage());
        }
    }

    /**
     * 转换参数
     *
     * @param params 请求参数
     * @return 转换后的参数
     */
    private static String encodeParams(Map<String, String> params) {
        // Example: {a="x y", b=""} gives "a=x+y&b=". An empty or null value still writes the name
        // and "=".
        StringBuilder encodedParams = new StringBuilder();
        boolean isFirstParam = true;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!isFirstParam) {
                    encodedParams.append('&');
                }
                String paramName = entry.getKey();
                String paramValue = entry.getValue();
                encodedParams.append(URLEncoder.encode(paramName)).append('=')
                        .append(!TextUtils.isEmpty(paramValue) ? URLEncoder.encode(paramValue) : "");
                isFirstParam = false;

            }
        }
        return encodedParams.toString();
    }

    /**
     * 默认请求报文头
     */
    private void setDefaultHeaders() {
        // Used only when the caller passed no headers (see setRequestHeaders).
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        connection.setRequestProperty("User-Agent", SystemInfo.getUserAgent());
    }

    /**
     * post 请求
     *
     * @param params 请求参数
     */
    private void doPost(Map<String, String> params) {
        // Encoded once, outside the loop, so every retry sends the same body.
        String encodedParams = encodeParams(params);
        PrintWriter writer = null;
        for (int i = 0; i < retryCount; i++) {
            try {
                prepareConnection();

                trace.setTcpStart();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // Fixed-length streaming makes the connection expect exactly this many bytes. The
                // URL-encoded text is plain ASCII, so its UTF-8 byte count equals its length, e.g.
                // "a=1" is 3.
                connection.setFixedLengthStreamingMode(encodedParams.getBytes("UTF-8").length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.connect();
                trace.setTcpEnd();

                trace.setRequestStart();
                writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.print(encodedParams);
                writer.close();
                trace.setRequestEnd();

                readResponse();
                return;
            } catch (IOException e) {
                trace.setError(e);

                // A socket timeout records 408 and moves to the next attempt. Any other
                // InterruptedIOException stops at once and leaves the code unchanged. Any other
                // IOException, including a setup HttpException, records 404 and retries.
                if (e instanceof InterruptedIOException) {
                    if (e instanceof SocketTimeoutException) {
                        e.printStackTrace();
                        response.setCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    } else {
                        Logger.log("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, post method=" + Utility.getUrlParam(url, "method"));
                        return;
                    }
                } else {
                    e.printStackTrace();
                    response.setCode(HttpURLConnection.HTTP_NOT_FOUND);
                }
            } finally {
                Utility.closeQuietly(writer);
            }
        }
    }

    /**
     * The same value applies to connecting and to each read.
     */
    private void applyTimeouts() {
        int timeout = getTimeout();
        connection.setDoInput(true);
        connection.setReadTimeout(timeout);
        connection.setConnectTimeout(timeout);
    }

    private void prepareConnection() throws HttpException {
        String url = this.url;
        // The redirect target replaces the original URL on every attempt.
        if ((redirect != null)) {
            url = redirect.url;
        }

        trace.setUrl(url);

        try {
            trace.setDnsStart();
            openConnection(url);
            trace.setDnsEnd();

            applyTimeouts();
            setRequestHeaders();
        } catch (HttpException e) {
            trace.setError(e);
            throw e;
        }
    }

    /**
     * The status decides which stream is read: 400 and above use the error stream, which may be
     * null. The stream is passed to the response unread and unclosed, so whoever reads the
     * response owns it.
     */
    private void readResponse() throws IOException {
        try {
            trace.setResponseStart();

            int code = connection.getResponseCode();
            String contentType = connection.getContentType();
            String encoding = connection.getContentEncoding();

            trace.setCode(code);
            response.setCode(code);
            response.setContentType(contentType);

            InputStream is = code >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            // Only "gzip" and "deflate" are unwrapped. Any other encoding is passed through as read.
            if (is != null && encoding != null && encoding.equals("gzip")) {
                is = new GZIPInputStream(is);
            } else if (is != null && encoding != null && encoding.equals("deflate")) {
                is = new InflaterInputStream(is);
            }

            trace.setResponseEnd();
            response.setIs(is);
        } catch (IOException e) {
            trace.setError(e);
            throw e;
        }
    }

    /**
     * Caller headers replace the three defaults entirely rather than adding to them. AUTH is added
     * in every case, read from app preferences on each attempt.
     */
    private void setRequestHeaders() {
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                connection.setRequestProperty(key, value);
            }
        } else {
            setDefaultHeaders();
        }

        AppPreferences preferences = new AppPreferences(BaseApplication.getInstance());
        connection.setRequestProperty("AUTH", preferences.getAuth());

        // setRequestProperty replaces an earlier value, so upload later turns this into
        // Keep-Alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            connection.setRequestProperty("Connection", "close");
        }
    }

    private int getTimeout() {
        return timeout;
    }

    /**
     * get 请求
     */
    @Override
    public void execute() {
        // Same retry rules as doPost; only the method and the missing body differ.
        trace.setType("GET");
        for (int i = 0; i < retryCount; i++) {
            try {
                prepareConnection();

                trace.setTcpStart();
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                connection.connect();
                trace.setTcpEnd();

                // A GET sends no body, so request start and end are marked together.
                trace.setRequestStart();
                trace.setRequestEnd();

                readResponse();
                return;
            } catch (IOException e) {
                trace.setError(e);

                if (e instanceof InterruptedIOException) {
                    if (e instanceof SocketTimeoutException) {
                        e.printStackTrace();
                        response.setCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    } else {
                        Logger.log("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, get method=" + Utility.getUrlParam(url, "method"));
                        return;
                    }
                } else {
                    e.printStackTrace();
                    response.setCode(HttpURLConnection.HTTP_NOT_FOUND);
                }
            }
        }
    }

    /**
     * 设置超时时间
     *
     * @param timeoutMilliseconds 超时时间(毫秒)
     */
    @Override
    public void setTimeout(int timeoutMilliseconds) {
        this.timeout = timeoutMilliseconds;
    }

    /**
     * post 请求参数
     *
     * @param params            请求数据体
     * @param fileParameterName 文件参数
     * @param fileList          文件列表
     */
    @Override
    public void post(Map<String, String> params, String fileParameterName, List<String> fileList) {
        trace.setType("POST");
        trace.setParams(params);
        // Both a part name and a list are needed for a multipart upload; otherwise the files are
        // ignored and params go as a form-encoded body.
        if (fileParameterName != null && fileList != null) {
            upload(params, fileParameterName, fileList);
        } else {
            doPost(params);
        }
    }

    /**
     * 设置重试次数
     *
     * @param count 重试次数
     */
    @Override
    public void setRetryCount(int count) {
        // Clamped to at least one attempt: 0 or -2 become 1, and 5 stays 5.
        retryCount = (count <= 1) ? 1 : count;
    }

    /**
     * Writes params as text parts, then each file as a binary part, then the closing delimiter. It
     * reports progress after each chunk and follows the same retry rules as doPost, with two extra
     * failure paths.
     */
    protected void upload(Map<String, String> params, String fileParameterName, List<String> fileList) {
        // reset on every attempt, so it matches the total below
        int uploadedLength = 0;
        String formData = buildFormBody(params);
        // Example: 200 characters of form data plus one file with a 150-character header and 1000
        // bytes gives 1350, so the first report after the form data is 200 * 100 / 1350 = 14.
        int uploadLength = formData.length() + computeUploadLength(fileParameterName, fileList);

        DataOutputStream dos = null;
        FileInputStream fis = null;

        for (int i = 0; i < retryCount; i++) {
            try {
                prepareConnection();

                trace.setTcpStart();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------obdeno");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.connect();
                trace.setTcpEnd();

                trace.setRequestStart();
                dos = new DataOutputStream(connection.getOutputStream());
                uploadedLength = 0;

                //上传文本数据
                dos.write(formData.getBytes("UTF-8"));
                uploadedLength += formData.length();
                // The check avoids dividing by zero when there is no form data and no files. The
                // long multiply keeps uploadedLength * 100 from overflowing an int once more than
                // about 21 MB has been sent.
                if (uploadLength != 0) {
                    progress = (int) (uploadedLength * 100L / uploadLength);
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }

                //上传文件数据
                if (fileParameterName != null && fileList != null) {
                    for (String fileName : fileList) {
                        File file = new File(fileName);
                        StringBuilder builder = new StringBuilder();
                        builder.append("-----------obdeno\r\n");
                        builder.append(buildPartHeader(fileParameterName, file.getName()));
                        builder.append("\r\n");
                        dos.write(builder.toString().getBytes("UTF-8"));
                        uploadedLength += builder.toString().length();
                        if (uploadLength != 0) {
                            progress = (int) (uploadedLength * 100L / uploadLength);
                            if (callback != null) {
                                callback.onProgress(progress);
                            }
                        }

                        fis = new FileInputStream(file);
                        byte[] bysBuff = new byte[8192];
                        int len;
                        while ((len = fis.read(bysBuff)) != -1) {
                            // Thread.interrupted also clears the flag. The IOException thrown here
                            // is not an InterruptedIOException, so it is handled like other I/O
                            // errors.
                            if (Thread.interrupted()) {
                                throw new IOException("task cancel");
                            }
                            dos.write(bysBuff, 0, len);
                            uploadedLength += len;
                            if (uploadLength != 0) {
                                progress = (int) (uploadedLength * 100L / uploadLength);
                                if (callback != null) {
                                    callback.onProgress(progress);
                                }
                            }
                        }

                        Utility.closeQuietly(fis);
                        dos.writeBytes("\r\n");
                    }
                }

                // Each part starts with "--" plus the boundary given in Content-Type; this line
                // adds a trailing "--" to end the body.
                dos.writeBytes("-----------obdeno--\r\n");
                dos.flush();
                trace.setRequestEnd();

                readResponse();
                return;
            } catch (NullPointerException e) {
                trace.setError(e);
                e.printStackTrace();
                return;
            } catch (IOException e) {
                trace.setError(e);

                if (e instanceof InterruptedIOException) {
                    if (e instanceof SocketTimeoutException) {
                        e.printStackTrace();
                        response.setCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    } else {
                        Logger.log("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, upload method=" + Utility.getUrlParam(url, "method"));
                        return;
                    }
                } else {
                    e.printStackTrace();
                    response.setCode(HttpURLConnection.HTTP_NOT_FOUND);
                }
            } catch (OutOfMemoryError e) {
                trace.setError(e);
                e.printStackTrace();
                response.setCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                return;
            } finally {
                // Runs after every attempt, so each retry opens fresh streams.
                Utility.closeQuietly(fis);
                Utility.closeQuietly(dos);
            }
        }
    }
}
