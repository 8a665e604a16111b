package com.lannevel.box;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app the way it runs here (not a test, so `mvn test` leaves it out): the backend
 * stand-in on a loopback port, the launcher activity under Robolectric, then a screenshot of what
 * shows in target/launcher.png. -Dpage=N shows the launcher's page N first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws IOException, InterruptedException {
        System.out.println("backend stand-in on " + TestBackend.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(Integer.getInteger("page", 0));
        for (int i = 0; i < 20; i++) {
            // the stand-in answers on OkHttp's threads; their callbacks run on the main looper
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/launcher.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
