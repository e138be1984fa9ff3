package net.sylator.orderbusapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host here (Robolectric); not a test. Run: mvn -q test -Dtest=StartApp
 * Starts the backend replacement, launches the manifest's LAUNCHER activity, follows the screens it
 * opens once the splash's delay has passed, prints where it lands with the texts on the screen and
 * writes that screen to target/start-screen-N.png; then starts it again, as a later run of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = startBackend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + info.activityInfo.name + " is not built yet.");
            return;
        }
        decodeOnceOnMainThread();
        // The first start shows the guide pages; a later start (the second here) lands on the home.
        for (int run = 1; run <= 2; run++) {
            Activity activity = follow(Robolectric.buildActivity(launcher, launch).setup().get());
            System.out.println("Start " + run + " landed on: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            ViewPager guide = (ViewPager) activity.findViewById(R.id.mLauncherViewPager);
            if (guide != null) {  // the user swipes through the guide to its last page and its start button
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Swiped to the guide's last page");
            }
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen-" + run + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/start-screen-" + run + ".png");
        }
        backend.stop();
    }

    /** Lets the splash's delay and the background work pass, and follows the screens that open. */
    private static Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < 5; i++) {
            for (int t = 0; t < 60; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(30);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    /**
     * Robolectric's native graphics set up their JNI class references on the first file decode; when
     * that first decode runs on background threads (CacheImageView decodes there), the JVM can abort.
     * One decode here, on the main thread, sets them up before the app starts.
     */
    private static void decodeOnceOnMainThread() throws IOException {
        File png = File.createTempFile("start", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getAbsolutePath());
        png.delete();
    }

    /** The backend replacement serves the API and the fetched files (notice, rules, update). */
    private static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        for (String setting : new String[] {"backend", "files", "notice"}) {
            System.setProperty("orderbus." + setting + ".url", backend.url());
        }
        System.setProperty("orderbus.update.url", backend.url() + "/");
        System.setProperty("orderbus.upload.url", backend.url() + "/upload");
        return backend;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
