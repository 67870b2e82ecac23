package com.galtatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtatix.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Android host, run by README's start command: starts the stand-in ad server on
 * 127.0.0.1, points the app at it, launches the app from its launcher intent, and follows each
 * activity the app starts until MainActivity shows its list. For each screen it prints the
 * activity and its visible texts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(0, Paths.get(System.getProperty("adserver.root", "stubs/adserver")));
        System.setProperty("galtatix.adUrl", server.url() + "/api/getAdsense");
        System.setProperty("galtatix.ipUrl", server.url() + "/ip");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        String shown = "";
        int screen = 0;
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            // The main looper moves only when it is idled here, so posted and delayed work runs in
            // these steps, with 100 ms of clock passed each time, and not on its own as it does on
            // a device.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            String texts = activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView());
            if (!texts.equals(shown)) {
                System.out.println("[screen] " + texts);
                shown = texts;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The activity being left is never paused, stopped or finished, unlike on Android,
                // which pauses it before the next one resumes, so it stays resumed behind the new
                // one.
                save(activity, ++screen);
                activity = launch(next);
            } else if (activity.getClass().getSimpleName().equals("MainActivity") && listShown(activity)) {
                save(activity, ++screen);
                break;
            }
        }
        System.out.println("[ad server log] " + server.log());
        server.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Only the intent's component class picks the activity, where Android would resolve an
        // intent that has no component by its action and data.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[host] start " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * True once the list holds rows and each ad row on screen is either hidden for want of an ad
     * or holds its ad with every image drawn.
     */
    private static boolean listShown(Activity activity) {
        RecyclerView list = activity.findViewById(com.galtatix.calendar.R.id.view_recyclerView);
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(com.galtatix.calendar.R.id.view_adz_layout);
            if (row == null || row.getVisibility() == View.GONE) {
                continue;
            }
            List<View> images = new ArrayList<>();
            collect(row, images);
            if (images.isEmpty()) {
                return false;
            }
            for (View image : images) {
                if (image.getBackground() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collect(View view, List<View> images) {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof ImageView && name.startsWith("item_banner_image")) {
            images.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), images);
            }
        }
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void save(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] saved " + file);
    }
}
