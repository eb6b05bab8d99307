/*
 * Starts, one after another, every activity this package declares for ACTION_MAIN with the
 * launcher category, each through Robolectric's full setup on a 360 by 640 dp screen. After the
 * main looper is drained, it draws the activity's whole window into a bitmap of the window's
 * laid-out size. It saves that bitmap as a PNG named after the class and prints the path.
 */
package com.valtetec.photoframe.mensuitphotocut;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (no test: Surefire's default patterns skip this name): runs each launcher
 * activity of the manifest as a phone would and writes a picture of its screen to
 * target/screen-NAME.png. Run with: mvn -B test -Dtest=LaunchScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchScreens {

    @Test
    public void startLauncherActivities() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // setPackage keeps launcher activities of other installed apps out of the query.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException if a matched entry is not an Activity, which
            // ends the run.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(context, info.activityInfo.name)).setup().get();
            // Runs messages still queued on the main thread, such as posted layout or view
            // updates, so the drawing shows the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is relative to the working directory, and two activities with the same
            // simple name in different packages would write the same file.
            String file = "target/screen-" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.activityInfo.name + ": " + file);
        }
    }
}
