/*
 * Collects a snapshot of device, network and app facts when constructed and exposes them through
 * getters. The constructor fills each field in order from Android system services, Build
 * constants, helper utilities and a throwaway WebView. WindowInfoUtil writes the screen values
 * back through the setters, and then MiitHelper is asked for the OAID. That request's callback
 * stores the OAID when one arrives and, on success and on error alike, tells the init listener
 * that initialization succeeded. Some lookups catch their exceptions and leave an empty string or
 * a default; others have no guard and let an exception reach the constructor's caller.
 */
package com.galtatix.adlib.comm.managers.status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.IntenetUtil;
import com.galtatix.adlib.comm.util.MacUtil;
import com.galtatix.adlib.comm.util.MiitHelper;
import com.galtatix.adlib.comm.util.WindowInfoUtil;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceStatus {

    /**
     * Codes returned by getOperator; "0" covers any SIM operator code that matches none of the
     * listed prefixes.
     */
    private static final String OPERATOR_UNKNOW = "0";
    private static final String OPERATOR_YIDONG = "1";
    private static final String OPERATOR_LIANTONG = "2";
    private static final String OPERATOR_DIANXIN = "3";
    private static final String OPERATOR_TIETONG = "4";


    private Context context;


    /**
     * These defaults hold until the constructor overwrites them.
     */
    private String ua = "";
    private String ip = "";
    private String ip6 = "";
    private String imei = "";
    private boolean isPad = false;
    private String mac = "";
    private String androidid = "";
    private String oaid = "";
    private String vendor = "";
    private String brand = "";
    private String model = "";
    private String osVersion = "";
    private String imsi = "";
    private String operatorCode = "";
    private String operator = "0";
    private String connectionType = "";
    /**
     * Filled through the setters by WindowInfoUtil.getWindowInfo during construction.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float ppi = 0;
    private float density = 0;
    private long appVersion = 0;


    public DeviceStatus(final Activity context, final GDTADManager.AdInitListener listener) {
        this.context = context;
        // androidid is read first because getIMEI falls back to it on Android 10 and later; moving
        // this line below getIMEI would make that fallback return the empty default.
        this.androidid = getAndroidId();
        this.ua = getUa(context);
        this.ip6 = getIP6();
        this.isPad = isPad(context);
        this.imei = getIMEI(context);
        this.mac = getMac(context);

        this.vendor = Build.MANUFACTURER;
        this.brand = Build.BRAND;
        this.osVersion = Build.VERSION.RELEASE;
        // Versions without a dot get a minor part, so "10" becomes "10.0" while "8.1" stays as it
        // is.
        if (!osVersion.contains(".")) {
            osVersion += ".0";
        }
        this.model = Build.MODEL;

        // For this brand the vendor field copies the brand value instead of Build.MANUFACTURER.
        if (brand.equals("vivo")) {
            vendor = brand;
        }

        this.imsi = getIMSI(context);
        this.operatorCode = getOperatorCode(context);
        this.operator = getOperator(context);

        // The integer network state from IntenetUtil is stored as its decimal string.
        this.connectionType = "" + getNetState(context);

        WindowInfoUtil.getWindowInfo(context, this);

        this.appVersion = getAppVersion(context);


        // oaid still holds its empty default here, so the lookup starts on every construction and
        // oaid stays empty until the callback sets it.
        if (oaid == null || oaid.equals("")) {
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String oaid) {
                    AdLogger.e("OAID: ok");
                    DeviceStatus.this.oaid = oaid;
                    if (listener != null) {
                        listener.OnInitSuccess();
                    }
                }

                @Override
                public void OnError(int errorCode) {
                    AdLogger.e("OAID errorCode:" + errorCode);
                    if (listener != null) {
                        listener.OnInitSuccess();
                    }
                }
            });
            miitHelper.getDeviceIds(context);
        }
        AdLogger.e("DeviceStatus-Init ====>id >>>> "+android.os.Build.ID);
    }

    @Override
    public String toString() {
        // Includes every collected identifier, so the resulting string holds device-identifying
        // values.
        return "DeviceStatus{" +
                "context=" + context +
                ", ua='" + ua + '\'' +
                ", ip='" + ip + '\'' +
                ", ip6='" + ip6 + '\'' +
                ", imei='" + imei + '\'' +
                ", isPad=" + isPad +
                ", mac='" + mac + '\'' +
                ", androidid='" + androidid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", vendor='" + vendor + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", imsi='" + imsi + '\'' +
                ", operatorCode='" + operatorCode + '\'' +
                ", operator='" + operator + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", ppi=" + ppi +
                ", density=" + density +
                ", appVersion=" + appVersion +
                '}';
    }

    public Context getContext() {
        return context;
    }

    public String getUa() {
        return ua;
    }

    public String getIp() {
        return ip;
    }

    public String getIp6() {
        return ip6;
    }

    public String getImei() {
        return imei;
    }

    public boolean isPad() {
        return isPad;
    }

    public String getMac() {
        return mac;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getVendor() {
        return vendor;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperator() {
        return operator;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getPpi() {
        return ppi;
    }

    public float getDensity() {
        return density;
    }

    public long getAppVersion() {
        return appVersion;
    }

    /**
     * These setters exist for WindowInfoUtil, which computes screen size and density outside this
     * class.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setPpi(float ppi) {
        this.ppi = ppi;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.System.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The WebView is created only to read its default user agent string, then destroyed.
     */
    private static String getUa(Context context) {
        WebView webview = new WebView(context);
        WebSettings settings = webview.getSettings();
        String ua = settings.getUserAgentString();
        webview.destroy();
        return ua;
    }

    private static String getIP6() {
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // non-loopback IPv6 address, which may be link-local; returns null when none is found
            // or enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        //不是回环地址
                        if (inetAddress instanceof Inet6Address) {
                            //是IPv6地址
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.e("getIP6 Exception:" + e.toString());
        }
        return null;
    }

    private static boolean isPad(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Screen diagonal in inches from pixels over dots per inch on each axis. For 1080 by 1920
        // pixels at 440 dpi both ways, that gives about 2.45 and 4.36 inches and a diagonal near
        // 5.0, so the device is not a pad. Dividing an int by a float keeps the fractional inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        // A diagonal of exactly 6.0 inches already counts as a pad.
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    /**
     * Any exception, such as a missing phone permission or an absent method, is printed and leaves
     * the empty string.
     */
    private String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 1,Android5.0以下直接获取imei
                imei = tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // 2,Android10.0以下尝试反射
                Method methodGetImei = tm.getClass().getMethod("getImei");
                // Reflection looks up getImei by name at run time; the cast assumes it returns a
                // String.
                imei = (String) methodGetImei.invoke(tm);
            } else {
                //3,Android10.0及以上使用ANDROID_ID代替imei
                imei = androidid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static String getMac(Context context) {
        return MacUtil.getMac(context);
    }

    private String getIMSI(Context context) {
        String iMSI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can return null, which becomes an empty string; a thrown exception
            // also leaves the result empty.
            iMSI = telephonyManager.getSubscriberId();
            iMSI = iMSI == null ? "" : iMSI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iMSI;
    }

    /**
     * Returns the SIM's MCC and MNC digits as a string with no exception guard, so a failure here
     * propagates to the caller.
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 运营商代码
        return telManager.getSimOperator();
    }

    public static String getOperator(Context context) {
        // 运营商代码
        String operatorCode = getOperatorCode(context);
        // A null code skips the prefix tests and maps to unknown.
        if (operatorCode != null) {
            // Matching is by prefix, so any longer code that starts with one of the listed
            // five-digit values maps the same way; an empty code falls through to unknown.
            if (operatorCode.startsWith("46000") || operatorCode.startsWith("46002") || operatorCode.startsWith("46007")) {
                // 中国移动
                return OPERATOR_YIDONG;
            } else if (operatorCode.startsWith("46001") || operatorCode.startsWith("46006")) {
                // 中国联通
                return OPERATOR_LIANTONG;
            } else if (operatorCode.startsWith("46003")) {
                // 中国电信
                return OPERATOR_DIANXIN;
            } else if (operatorCode.startsWith("46020")) {
                //CMCC 中国铁通
                return OPERATOR_TIETONG;
            }
        }
        return OPERATOR_UNKNOW;
    }

    public static int getNetState(Context context) {
        return IntenetUtil.getNetworkState(context);
    }

    private long getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays 1 when the package lookup throws; the int versionCode is widened to long on
        // return.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
        }
        return versionCode;
    }


}
