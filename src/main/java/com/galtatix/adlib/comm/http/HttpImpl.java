/*
 * Singleton HTTP layer for the ad SDK with two paths. getHttp posts a form of device and app
 * fields to the ad endpoint on the init executor and reports the parsed reply through
 * HttpListener. trackHttp fires plain GET tracking pings on the track executor and only logs the
 * outcome. Each path lazily builds its own OkHttpClient: the ad client uses 10 s connect and 20 s
 * read timeouts, and the track client uses 5 s for both. Both clients share one static interceptor
 * that logs form bodies and can rewrite headers, and the client IP in the ad form is fetched
 * synchronously by getNetIP.
 */
package com.galtatix.adlib.comm.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.galtatix.adlib.comm.bean.ADPlatformBean;
import com.galtatix.adlib.comm.config.Constant;
import com.galtatix.adlib.comm.config.ErrorCode;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.managers.status.APPStatus;
import com.galtatix.adlib.comm.managers.status.DeviceStatus;
import com.galtatix.adlib.comm.util.AdLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpImpl {

    private String mIp;

    /**
     * Ad-request client, created by the first getHttp task and reused afterwards.
     */
    private OkHttpClient okHttpClient;

    // the tracks' client, with its shorter timeouts, built on the track executor only
    private OkHttpClient trackHttpClient;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile HttpImpl instance;

    private HttpImpl() {}

    public static HttpImpl getInstance() {
        // The unsynchronized check avoids locking once the instance exists, and the second check
        // inside the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (HttpImpl.class) {
                if (instance == null) {
                    instance = new HttpImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Queues each URL as its own request. A null or empty list returns at once, and null entries
     * are dropped by trackHttp.
     */
    public void tracksHttp(List<String> tracks) {
        if (tracks == null || tracks.size() <= 0) {
            return;
        }
        for (String url : tracks) {
            trackHttp(url);
        }
    }

    /**
     * Returns immediately, and the result is only logged, never reported to the caller.
     */
    public void trackHttp(String url) {
        if (url == null) {
            return;
        }
        GDTADManager.TRACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (trackHttpClient == null) {
                    trackHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                            .readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                            .build();
                }
                try {
                    // A malformed URL makes Request.Builder throw IllegalArgumentException, which
                    // the broad catch below treats the same way as a network failure.
                    Request request = new Request.Builder().url(url).build();
                    Response response = trackHttpClient.newCall(request).execute();
                    AdLogger.e("上报地址 >>> " + url + "  " + response.toString());
                    // Only status 200 counts as success, so another 2xx such as 204 is logged as a
                    // failure.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        AdLogger.e("上报成功 >>> " + response.toString());
                    } else {
                        AdLogger.e("上报失败 >>> " + response.toString());
                    }
                    // Closing the response releases its connection for reuse by later pings.
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests ads for one placement id. Server-level results reach the listener on the UI thread,
     * but HTTP-status, IO and JSON failures call it directly on the executor thread.
     */
    public void getHttp(Activity activity, String tid, HttpListener listener) {
        // The status objects are looked up on the calling thread, and the task reads their fields
        // later, when it builds the form.
        DeviceStatus deviceStatus = GDTADManager.getInstance().getDeviceStatus();
        APPStatus appStatus = GDTADManager.getInstance().getAppStatus();

        GDTADManager.INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // tid is sent as both taskId and requestId.
                RequestBody requestBody = getRequestBody(deviceStatus, appStatus, tid, tid);
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(10, TimeUnit.SECONDS)// 设置连接超时时间
                            .readTimeout(20, TimeUnit.SECONDS)// 设置读取超时时间
                            .build();
                }
                final Request request = new Request.Builder()
                        .url(Constant.adUrl)
                        .post(requestBody)
                        .build();
                Call call = okHttpClient.newCall(request);
                try {
                    // With no listener the call is built but never executed, because nothing could
                    // receive the result.
                    if (listener == null) {
                        return;
                    }
                    Response response = call.execute();
                    // isSuccessful accepts any 2xx status, and the JSON code field then decides
                    // between success and error.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            AdLogger.d("http ===> not http !!!");
                            listener.onNetError(ErrorCode.NET_ERROR, "not http body!!!");
                            return;
                        }
                        // string() reads the whole body and closes it, so this path needs no
                        // separate response.close().
                        String string = body.string();
                        AdLogger.d("http ===> requestId >>>> " + string);
                        // A reply that is not a JSON object throws JSONException, which is
                        // reported as TRY_ERROR.
                        JSONObject jsonObject = new JSONObject(string);
                        // optInt gives 0 when code is missing, so such a reply goes to
                        // onNetError(0, null).
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg", null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == ErrorCode.NET_SUCCESS) {
                                    // Gson parses the full text again only on success. For
                                    // example, a reply with code 10000 becomes an ADPlatformBean,
                                    // while {"code":10001,"msg":"x"} reaches onNetError(10001,
                                    // "x").
                                    ADPlatformBean adPlatformBean = new Gson().fromJson(string, ADPlatformBean.class);
                                    listener.onNetSuccess(adPlatformBean);
                                } else {
                                    AdLogger.d("http ===> code :" + code + ",msg :" + msg);
                                    listener.onNetError(code, msg);
                                }
                            }
                        });
                    } else {
                        response.close();
                        AdLogger.d("http ===> not http !!!");
                        listener.onNetError(ErrorCode.NET_ERROR, "not http !!!");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        AdLogger.d("http ===> http call try error!!!");
                        listener.onNetError(ErrorCode.TRY_ERROR, "http call try error IOException!!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdLogger.d("http ===> http call try error!!!");
                    listener.onNetError(ErrorCode.TRY_ERROR, "http call try error JSONException!!!");
                }
            }
        });
    }

    /**
     * Builds the url-encoded ad form. Every string field falls back to an empty string when null,
     * so the form always carries the same keys. It runs on the init executor, which matters
     * because getNetIP performs blocking network calls.
     */
    private RequestBody getRequestBody(DeviceStatus deviceStatus, APPStatus appStatus, String taskId, String requestId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("idfa", "");
        builder.add("imei", deviceStatus.getImei() == null ? "" : deviceStatus.getImei());
        builder.add("oaid", deviceStatus.getOaid() == null ? "" : deviceStatus.getOaid());
        builder.add("mac", deviceStatus.getMac() == null ? "" : deviceStatus.getMac());
        builder.add("androidId", deviceStatus.getAndroidid() == null ? "" : deviceStatus.getAndroidid());
        builder.add("model", deviceStatus.getModel() == null ? "" : deviceStatus.getModel());
        builder.add("vendor", deviceStatus.getVendor() == null ? "" : deviceStatus.getVendor());
        builder.add("screenHeight", deviceStatus.getScreenHeight() + "");
        builder.add("screenWidth", deviceStatus.getScreenWidth() + "");
        builder.add("osType", "1");
        builder.add("osVersion", deviceStatus.getOsVersion() == null ? "" : deviceStatus.getOsVersion());
        // isPad is encoded as 2 for a tablet and 1 otherwise.
        builder.add("isPad", "" + (deviceStatus.isPad() ? 2 : 1));
        builder.add("ua", deviceStatus.getUa() == null ? "" : deviceStatus.getUa());
        builder.add("ppi", deviceStatus.getPpi() + "");
        builder.add("density", deviceStatus.getDensity() + "");
        builder.add("screenOrientation", "1");
        builder.add("brand", deviceStatus.getBrand() == null ? "" : deviceStatus.getBrand());
        // serialNo carries the same Android ID value as androidId.
        builder.add("serialNo", deviceStatus.getAndroidid() == null ? "" : deviceStatus.getAndroidid());
        builder.add("deviceType", "1");
        builder.add("imsi", deviceStatus.getImsi() == null ? "" : deviceStatus.getImsi());
        // getNetIP is called twice here, once for the null test and once for the value.
        builder.add("ip", getNetIP() == null ? "" : getNetIP());
        builder.add("ip6", deviceStatus.getIp6() == null ? "" : deviceStatus.getIp6());
        builder.add("connectionType", deviceStatus.getConnectionType() == null ? "" : deviceStatus.getConnectionType());
        // operatorType and operator both take the getOperator value.
        builder.add("operatorType", deviceStatus.getOperator() == null ? "" : deviceStatus.getOperator());
        builder.add("operator", deviceStatus.getOperator() == null ? "" : deviceStatus.getOperator());
        // lat and lon are fixed at 0.0 rather than read from the device status.
        builder.add("lat", "0.0");
        builder.add("lon", "0.0");
        builder.add("taskId", taskId == null ? "" : taskId);
        builder.add("requestId", requestId == null ? "" : requestId);
        builder.add("channelId", appStatus.getAPPID() == null ? "" : appStatus.getAPPID());
        return builder.build();
    }

    /**
     * Shared by both clients. It logs any request body (GET pings have none) and, when the
     * http.agent system property exists, sets Charset and User-Agent headers, taking the user
     * agent from the device status.
     */
    private static Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer readBuff = new Buffer();
                // writeTo copies the form into a throwaway buffer, and a FormBody can be written
                // again, so chain.proceed still sends the full body.
                requestBody.writeTo(readBuff);
                MediaType type = requestBody.contentType();
                Charset charset = Charset.forName("UTF-8");
                // charset(default) returns the declared charset or the JVM default, so UTF-8 is
                // used only when the body has no content type at all.
                Charset charsetNew = type != null ? type.charset(Charset.defaultCharset()) : charset;
                String paramsStr = readBuff.readString(charsetNew);
                AdLogger.d("AD_HTTP ====>paramsStr:" + paramsStr);
            }
            // Only the presence of the property is tested; its value is never used.
            if (System.getProperty("http.agent") != null) {
                request =  request.newBuilder()
                        .header("Charset", "UTF-8")
                        .header("User-Agent", GDTADManager.getInstance().getDeviceStatus().getUa())
                        .build();
            }
            return chain.proceed(request);
        }
    };

    /**
     * Fetches the public IP from a lookup service whose reply wraps a JSON object, and returns its
     * cip field. A non-200 status or an IO failure returns an empty string. After the read loop ip
     * is null, so a reply with no {...} block returns null, which getRequestBody turns into an
     * empty string.
     */
    private static String getNetIP() {
        String ip = "";
        try {
            // The lookup address can be overridden with the galtatix.ipUrl system property.
            String address = System.getProperty("galtatix.ipUrl", "http://pv.sohu.com/cityjson?ie=utf-8");
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder stringBuilder = new StringBuilder();
                while ((ip = bufferedReader.readLine()) != null) {
                    stringBuilder.append(ip + "\n");
                }
                inputStream.close();
                // Only the text from the first { to the first } is parsed, so a nested object
                // would be cut short. For example, var r = {"cip":"x"}; yields {"cip":"x"} and
                // returns x, and a missing cip gives an empty string.
                int start = stringBuilder.indexOf("{");
                int end = stringBuilder.indexOf("}");
                String jsonStr = start != -1 && end > start ? stringBuilder.substring(start, end + 1) : null;
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        ip = jsonObject.optString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AdLogger.e("ip >>>>>>>>>> " + ip);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
