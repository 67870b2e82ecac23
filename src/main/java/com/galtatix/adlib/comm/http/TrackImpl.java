/*
 * Turns ad clicks and exposures into tracking pings and then runs the click's action: opening a
 * deeplink, showing the landing page in WebViewActivity, or downloading and installing an APK.
 * clickOrExpose chooses the path from the ad's interaction type. upload expands macros in each
 * tracking URL and hands it to HttpImpl. download streams the file on the track executor through a
 * progress interceptor that sends download and install tracks, launches the installer and saves
 * the later install tracks to preferences. replaceMacros fills click coordinates, view size and
 * click time into query values.
 */
package com.galtatix.adlib.comm.http;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galtatix.adlib.comm.bean.AdzBean;
import com.galtatix.adlib.comm.bean.VideoBean;
import com.galtatix.adlib.comm.config.Constant;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.util.SpUtils;
import com.galtatix.adlib.comm.view.MyImageView;
import com.galtatix.adlib.comm.webview.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Okio;
import okio.Sink;

public class TrackImpl {

    /**
     * The most recent download's client, replaced by each call to download.
     */
    private OkHttpClient client;
    /**
     * Base download client with 10 s connect, read and write timeouts, created lazily on the track
     * executor. Each per-download client is derived from it with newBuilder and shares its
     * connection pool and dispatcher.
     */
    private OkHttpClient okHttpClient;

    private static volatile TrackImpl instance;

    /**
     * Same double-checked lazy singleton as HttpImpl, with instance volatile for safe publication.
     */
    public static TrackImpl getInstance() {
        if (instance == null) {
            synchronized (TrackImpl.class) {
                if (instance == null) {
                    instance = new TrackImpl();
                }
            }
        }
        return instance;
    }

    private TrackImpl() {

    }


    /**
     * An exposure reports only the imp list. A click first reports the clk list, then acts by
     * interaction type: 1 opens the deeplink and falls back to the web view, 2 downloads, and 3
     * opens the deeplink and falls back to downloading the landing URL. Any other type reports the
     * clicks and does nothing more.
     */
    public void clickOrExpose(boolean isClick, AdzBean adzBean, MyImageView.ClickInfo clickInfo) {

        if (adzBean == null) {
            return;
        }

        if (isClick) {
            List<String> clk = adzBean.getClk();
            upload(clk, clickInfo);

            String deeplink = adzBean.getDeeplink();

            if ((deeplink == null || deeplink.isEmpty()) && adzBean.getInteractionType() == 1) {//跳转方式
                // deeplink 为空 并且 跳转方式为1的时候走wevView
                rouseWeb(adzBean, clickInfo);
                // Returning here keeps case 1 from trying to open an empty deeplink.
                return;
            }

            int interactionType = adzBean.getInteractionType();
            switch (interactionType) {
                case 1:
                    // rouseApp rethrows after sending its failure tracks, so this catch only adds
                    // the web fallback, for example when no activity handles the deeplink scheme.
                    try {
                        rouseApp(deeplink, adzBean, clickInfo);
                    } catch (Exception e) {
                        rouseWeb(adzBean, clickInfo);
                    }
                    break;
                case 2:
                    // The download URL is the video's getCUrl when a video exists, otherwise
                    // landing, otherwise deeplink. A null result makes download return without
                    // doing anything.
                    String download = null;
                    VideoBean video = adzBean.getVideoBean();
                    if (video != null) {
                        download = video.getCUrl();
                    } else {
                        download = adzBean.getLanding();
                        if (download == null) {
                            download = adzBean.getDeeplink();
                        }
                    }
                    download(download, adzBean.getPackageName(), adzBean.getApp(), clickInfo);
                    break;
                case 3:
                    try {
                        rouseApp(deeplink, adzBean, clickInfo);
                    } catch (Exception e) {
                        // With a null deeplink Uri.parse throws as well, so case 3 also ends up
                        // here.
                        download(adzBean.getLanding(), adzBean.getPackageName(), adzBean.getApp(), clickInfo);
                    }
                    break;
            }
        } else {
            List<String> imp = adzBean.getImp();
            upload(imp, clickInfo);
        }
    }


    /**
     * Does nothing for a null or empty list. Each URL passes through replaceMacros with the given
     * click info before it is sent, and sending is asynchronous, so upload returns at once.
     */
    protected void upload(List<String> trackList, MyImageView.ClickInfo clickInfo) {
        if (trackList == null || trackList.isEmpty()) {
            return;
        }
        for (String url : trackList) {
            String resultUrl = replaceMacros(url, clickInfo);
            HttpImpl.getInstance().trackHttp(resultUrl);
        }
        HttpImpl.getInstance().tracksHttp(trackList);
    }

    /**
     * Reports the not-installed list, then opens the landing page only when it is non-empty and an
     * app context exists.
     */
    private void rouseWeb(AdzBean adzBean, MyImageView.ClickInfo clickInfo) {
        List<String> notinstalled = adzBean.getDeeplink_notinstalled();
        upload(notinstalled, clickInfo);
        String url = adzBean.getLanding();
        if (url != null && !url.isEmpty() && GDTADManager.getInstance().getAppContext() != null) {
            // This cast requires getDeeplink_track to return an ArrayList, or a null, which passes
            // the cast unchanged; any other List type throws ClassCastException.
            ArrayList<String> openstarttrack = (ArrayList<String>) adzBean.getDeeplink_track();
            WebViewActivity.startActivity(GDTADManager.getInstance().getAppContext(), url, openstarttrack);
        }
    }

    /**
     * Success tracks are sent only after startActivity returns. If anything throws, the
     * not-installed and fail lists are reported and the same exception is rethrown, so the caller
     * can choose its fallback.
     */
    private void rouseApp(String url, AdzBean adzBean, MyImageView.ClickInfo clickInfo) throws Exception {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GDTADManager.getInstance().getAppContext().startActivity(intent);
            List<String> deeplink_install = adzBean.getDeeplink_install();
            upload(deeplink_install, clickInfo);

            List<String> deeplink_track = adzBean.getDeeplink_track();
            upload(deeplink_track, clickInfo);

            AdzBean.AppBean app = adzBean.getApp();
            if (app != null) {
                List<String> openstarttrack = app.getOpenstarttrack();
                upload(openstarttrack, clickInfo);
            }
        } catch (Exception e) {
            List<String> notinstalled = adzBean.getDeeplink_notinstalled();
            upload(notinstalled, clickInfo);

            List<String> fail = adzBean.getDeeplink_fail();
            upload(fail, clickInfo);
            throw e;
        }
    }

    /**
     * Returns at once for a null URL. Otherwise the file is named after the package name, or after
     * the current time in milliseconds when that is empty; for example, package a.b gives
     * Downloads/demo_app_va.b. The request itself is started from the track executor.
     */
    protected void download(String downloadURL, String packageName, AdzBean.AppBean app, MyImageView.ClickInfo clickInfo) {

        if (downloadURL == null) {
            return;
        }

        String apkName;
        if (TextUtils.isEmpty(packageName)) {
            apkName = String.valueOf(System.currentTimeMillis());
        } else {
            apkName = packageName;
        }

        final String finalApkName = apkName;
        final File apkFile = getApkFile(apkName);

        getComUrl(downloadURL);

        GDTADManager.TRACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Single-element arrays let the anonymous listener change these flags, because
                // captured locals must be effectively final. isInit true means the next progress
                // report is treated as the start.
                final boolean[] isInit = {true};
                final boolean[] isDone = {false};
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(10000, TimeUnit.MILLISECONDS)
                            .readTimeout(10000, TimeUnit.MILLISECONDS)
                            .writeTimeout(10000, TimeUnit.MILLISECONDS)
                            .build();
                }

                // built for each download: its progress listener holds this download's file, app and click
                client = okHttpClient.newBuilder()
                        .addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                // The interceptor is a network interceptor, so it wraps the body
                                // delivered to onResponse, and progress is reported as onResponse
                                // reads it.
                                Response response = chain.proceed(chain.request());
                                return response.newBuilder()
                                        .body(new ProgressResponseBody(response.body(),
                                                new ProgressListener() {
                                                    @Override
                                                    public void onProgress(long soFarBytes, long totalBytes, boolean done) {
                                                        // On the first report a start toast is posted to the
                                                        // main thread, because Toast must be shown from a
                                                        // looper thread, and the download-start tracks are
                                                        // sent.
                                                        if (isInit[0]) {// 开始下载
                                                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(GDTADManager.getInstance().getAppContext(), "开始下载 “ " + finalApkName + " ” ", Toast.LENGTH_SHORT).show());
                                                            isInit[0] = false;
                                                            if (app != null) {
                                                                upload(app.getDownloadstarttrack(), clickInfo);
                                                            }
                                                        }
                                                        // On the done report the download and install-start
                                                        // tracks are sent and the installer is opened on the
                                                        // file just written.
                                                        if (done) {// 下载完成
                                                            if (!isDone[0]) {
                                                                isInit[0] = true;
                                                                if (app != null) {
                                                                    upload(app.getDownloadtrack(), clickInfo);
                                                                }
                                                                if (app != null) {
                                                                    upload(app.getInstallstarttrack(), clickInfo);
                                                                }
                                                                installApk(apkFile);

                                                            }
                                                            // Install and open-start tracks are expanded now,
                                                            // while the click info is available, and saved for
                                                            // later sending. The open list is saved only when an
                                                            // install list exists as well.
                                                            List<String> installtrack = app == null ? null : app.getInstalltrack();
                                                            List<String> openstarttrack = app == null ? null : app.getOpenstarttrack();

                                                            List<String> installtrackList = new ArrayList<>();

                                                            if (installtrack != null) {
                                                                for (String url : installtrack) {
                                                                    String resultUrl = replaceMacros(url, clickInfo);
                                                                    installtrackList.add(resultUrl);
                                                                }

                                                                if (openstarttrack != null) {

                                                                    List<String> openstarttrackList = new ArrayList<>();
                                                                    for (String url : openstarttrack) {
                                                                        String resultUrl = replaceMacros(url, clickInfo);
                                                                        openstarttrackList.add(resultUrl);
                                                                    }
                                                                    SpUtils.putBean(Constant.opentrackStr, openstarttrackList);
                                                                }
                                                                SpUtils.putBean(Constant.installtrackStr, installtrackList);
                                                                SpUtils.putBean(Constant.clickInfoJson, clickInfo);
                                                                // The saved name is the package name, or the
                                                                // time-based name when none was given.
                                                                SpUtils.putBean(Constant.installPackageName, finalApkName);
                                                            }
                                                        }
                                                    }
                                                })
                                        )
                                        .build();
                            }
                        }).build();

                Request request = new Request.Builder().url(downloadURL).build();
                // enqueue runs the callback on OkHttp's dispatcher thread rather than the track
                // executor, and a failed request sends no tracks because onFailure is empty.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The Downloads folder is created first so that opening the sink does not
                        // fail on a missing directory.
                        apkFile.getParentFile().mkdirs();
                        // each chunk goes to the file unbuffered, so the file is whole when the last read reports done
                        try (ResponseBody body = response.body(); Sink sink = Okio.sink(apkFile)) {
                            Buffer chunk = new Buffer();
                            // Each read of up to 8192 bytes goes through the progress body, so
                            // progress keeps pace with the bytes written.
                            while (body.source().read(chunk, 8192) != -1) {
                                sink.write(chunk, chunk.size());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Okio.sink replaces any existing file with the same name instead of appending to it.
     */
    private File getApkFile(String apkName) {
        apkName = "demo_app_v" + apkName;
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(path, apkName);
    }

    private String getComUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] comUrls = null;
        String comUrlKey = null;
        if (url.contains(".com")) {
            comUrlKey = ".com";
            comUrls = url.split(comUrlKey);
        } else if (url.contains(".cn")) {
            comUrlKey = ".cn";
            comUrls = url.split(comUrlKey);
        }
        if (comUrls != null && comUrls.length > 0) {
            stringBuilder.append(comUrls[0]).append(comUrlKey);
        }
        return stringBuilder.toString();
    }

    /**
     * From API 24 a file URI cannot be handed to another app, so a FileProvider content URI with
     * read permission is used instead. Its authority must match a provider declared in the
     * manifest, and older versions pass the file URI directly.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri selectedUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedUri = FileProvider.getUriForFile(GDTADManager.getInstance().getAppContext(), "com.yidaomobi.provider.DownLoadProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            selectedUri = Uri.fromFile(file);
        }

        intent.setDataAndType(selectedUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        GDTADManager.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * Macro tokens are looked for inside query values, and a value containing one is replaced as a
     * whole.
     */
    private static final String bidPrice = "__bid_price__";
    private static final String bidPricePlain = "__bid_price_plain__";
    private static final String bidId = "__bid_id__";
    private static final String clkTime = "__clk_time__";
    private static final String clkX = "__clk_x__";
    private static final String clkY = "__clk_y__";
    private static final String clkPre = "__clk_pre__";
    private static final String gdtClickId = "__gdt_click_id__";
    private static final String Width = "__WIDTH__";
    private static final String Height = "__HEIGHT__";
    private static final String CLK_A_X = "__clk_a_x__";
    private static final String CLK_A_Y = "__clk_a_y__";
    private static final String CLK_A_UP_X = "__clk_a_up_x__";
    private static final String CLK_A_UP_Y = "__clk_a_up_y__";
    private static final String CLK_UP_X = "__clk_up_x__";
    private static final String CLK_UP_Y = "__clk_up_y__";

    /**
     * Walks the query of url from each = to the next & and matches each value against the macros,
     * where the first matching branch wins and bid, pre-click and click-id values stay as they
     * are. For example, a=__clk_x__&t=__clk_time__ with a down point of (12.7, 40) becomes
     * a=12&t=<click ms>. The loop stops when no & follows the current value or when resultUrl has
     * no underscore left.
     */
    public String replaceMacros(String url, MyImageView.ClickInfo clickInfo) {
        boolean isRequest = false;
        // With no click info an empty ClickInfo stamped with the current time is used, so only the
        // time macro is filled.
        if (clickInfo == null) {
            isRequest = true;
            clickInfo = new MyImageView.ClickInfo(null, null);
            clickInfo.setClickTimeMillis(System.currentTimeMillis());
        }

        PointF downPoint = clickInfo.getDownPoint();
        PointF upPoint = clickInfo.getUpPoint();
        String resultUrl = url;
        int indexFrom = 0;
        while (resultUrl.contains("_")) {
            // Positions are searched in the original url while replacements go into resultUrl, so
            // the indices stay valid even as replaced values change length.
            int index = url.indexOf("=", indexFrom);
            if (index == -1) {
                break;
            }
            int indexEnd = url.indexOf("&", index);
            if (index < url.length() - 1) {
                String key;
                if (indexEnd == -1) {
                    key = url.substring(index + 1);
                } else {
                    key = url.substring(index + 1, indexEnd);
                }

                // bid and pre-click macros are left in the url as they are
                if (key.contains(bidPrice)) {

                } else if (key.contains(bidPricePlain)) {

                } else if (key.contains(bidId)) {

                } else if (key.contains(clkPre)) {

                } else if (key.contains(clkX)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf((int) downPoint.x));
                    }
                } else if (key.contains(clkY)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf((int) downPoint.y));
                    }
                } else if (key.contains(CLK_UP_X)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf((int) upPoint.x));
                    }
                } else if (key.contains(CLK_UP_Y)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf((int) upPoint.y));
                    }
                } else if (key.contains(clkTime)) {
                    // The time macro is filled even when no click info was given.
                    resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getClickTimeMillis()));
                } else if (key.contains(gdtClickId)) {


                } else if (key.contains(Width)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getWidth()));
                    }
                } else if (key.contains(Height)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getHeight()));
                    }
                } else if (key.contains(CLK_A_X)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getDownScreenPoint().x));
                    }
                } else if (key.contains(CLK_A_Y)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getDownScreenPoint().y));
                    }
                } else if (key.contains(CLK_A_UP_X)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getUpScreenPoint().x));
                    }
                } else if (key.contains(CLK_A_UP_Y)) {
                    if (!isRequest) {
                        resultUrl = resultUrl.replace(key, String.valueOf(clickInfo.getUpScreenPoint().y));
                    }
                }
                // The next search starts at the & that ended this value.
                indexFrom = indexEnd;
            }
            if (indexEnd == -1) {
                break;
            }
        }
        return resultUrl;
    }
}
