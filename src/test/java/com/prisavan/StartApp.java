/*
 * Launches the splash activity under Robolectric against the test backend server and polls the
 * main looper every 25 ms. It builds and sets up each activity that the current screen starts.
 * Once no new screen has appeared for 400 polls, it prints the visible texts of the last screen
 * and renders its decor view to target/start.png. Setting the signedIn system property writes the
 * signed-in preferences before launch.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.activities.SplashActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): launches the launcher activity against the backend stand-in, follows each
 * screen it opens until one stays, prints them and the texts on the last, and saves it as a PNG.
 * Run by name only: mvn -B -ntp test -Dtest=StartApp [-DsignedIn=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // True only when the property is set to "true".
        if (Boolean.getBoolean("signedIn")) {
            signIn();
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (int tick = 0; tick < 400; tick++) {
            // The real sleep gives network threads time to reply. idleFor then advances the looper
            // clock by 25 ms, so timed posts also run.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as implicit view intents, are not followed.
            if (next != null && next.getComponent() != null) {
                // The started intent is passed on so the new screen receives its extras.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName());
                // Restarts the count, so about 10 s of quiet looper time is needed after the last
                // new screen.
                tick = 0;
            }
        }
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    /**
     * Walks the view tree depth first. It prints each shown TextView (subclasses such as Button
     * included) with non-empty text and descends only into ViewGroups.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
