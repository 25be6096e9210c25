/*
 * The start command's host (mvn -Pstart test): launches the manifest's LAUNCHER activity under
 * Robolectric as Android would, with the application class from the manifest, the oximeter
 * stand-in advertising and the server stand-in listening, and writes what the screen shows to
 * target/start/. It does the host's part only: no clicks.
 */
package standin.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Date;

import standin.device.Oximeter;
import standin.server.CloudServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Clock.sync();
        CloudServer.start();
        Oximeter oximeter = new Oximeter(context.getString(context.getResources()
                .getIdentifier("bluetooth_name_snoreo2", "string", context.getPackageName())) + " 0001", "C0:11:22:33:44:55");
        long day = 24L * 3600 * 1000;
        oximeter.record(new Date(System.currentTimeMillis() - 3 * day), 1800, 0, 96, 62);
        oximeter.record(new Date(System.currentTimeMillis() - 2 * day), 2400, 0, 95, 60);
        oximeter.record(new Date(System.currentTimeMillis() - day), 600, 1, 97, 90);
        oximeter.install();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        main.setClassName(context, launcher.activityInfo.name);
        Robolectric.buildActivity(cls, main).setup();
        Clock.run(3000);
        File out = new File(new File(System.getProperty("stubs.dir")).getParentFile(), "target/start");
        Screen.write(out, "screen");
        System.out.println("start: " + launcher.activityInfo.name + " shows " + Screen.texts());
        System.out.println("start: wrote " + new File(out, "screen.png").getAbsolutePath());
    }
}
