/*
 * Reports an app install that came from an ad. The receiver does nothing until the ad manager has
 * an app context. On a package-added broadcast it reads the saved target package, install tracks
 * and click info from SpUtils. When the installed package matches the target, it sends the tracks
 * through HttpImpl and clears the saved values.
 */
package com.galtatix.adlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtatix.adlib.comm.config.Constant;
import com.galtatix.adlib.comm.http.HttpImpl;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.SpUtils;
import com.galtatix.adlib.comm.view.MyImageView;

import java.util.List;

public class AppStateReceiver extends BroadcastReceiver {
    public AppStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //广告未初始化，不进行监听
        if (GDTADManager.getInstance().getAppContext() == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Log.e("test", "应用被安装");

            // A package broadcast carries a package: URI, so dataString reads package:name. That
            // is why the saved name gets the same prefix before the two are compared.
            String dataString = intent.getData().toString(); // 包含包名字符串获取
            Log.e("test", "包名 >>> " + dataString);
            String installtrackStr = SpUtils.getString(context, Constant.installtrackStr, null);
            String opentrackStr = SpUtils.getString(context, Constant.opentrackStr, null);
            String clickInfoJson = SpUtils.getString(context, Constant.clickInfoJson, null);
            String installPackageName = SpUtils.getString(context, Constant.installPackageName, null);
            // Stops unless a package name, install tracks and click info were all saved.
            // opentrackStr may be missing; it is only logged.
            if (TextUtils.isEmpty(installPackageName) || TextUtils.isEmpty(installtrackStr) || TextUtils.isEmpty(clickInfoJson)) {
                return;
            }
            // The saved name may keep JSON quotes. For example, "a.b" with its quotes becomes a.b.
            installPackageName = installPackageName.replace("\"", "");
            String installPackageName_offcial = "package:" + installPackageName;
            Log.e("test", "installPackageName >> " + installPackageName);
            Log.e("test", "installtrackStr >> " + installtrackStr);
            Log.e("test", "opentrackStr >> " + opentrackStr);
            Log.e("test", "clickInfoJson >> " + clickInfoJson);
            if (dataString.equals(installPackageName_offcial)) {//广告包名和安装包名一样才算数
                AdLogger.e("上报安装");
                // installtrackStr must be a JSON array. It is parsed as a raw List and passed
                // whole to tracksHttp.
                List list = new Gson().fromJson(installtrackStr, List.class);
                MyImageView.ClickInfo clickInfo = new Gson().fromJson(clickInfoJson, MyImageView.ClickInfo.class);
                Log.e("test", "上报 install_track");
                HttpImpl.getInstance().tracksHttp(list);
                // Clearing the tracks and click info means a second install broadcast for the same
                // package fails the check above. installPackageName itself is kept.
                SpUtils.putString(context, Constant.installtrackStr, null);
                SpUtils.putString(context, Constant.opentrackStr, null);
                SpUtils.putString(context, Constant.clickInfoJson, null);
            }
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // On boot the only effects are a log entry and a short toast.
            Log.e("test", "应用启动");
            Toast.makeText(context, "应用启动", Toast.LENGTH_SHORT).show();
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

        }
    }

}
