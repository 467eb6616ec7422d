/*
 * Runs the app as a launcher would, for a manual look rather than an assertion. It starts the stub
 * server, resolves the launcher alias to its activity, and follows each screen that finishes into
 * the next. It then prints the text on screen, saves a screenshot and stops the server.
 */
package com.ralnora;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The program's start (README): the stub server up, the launcher alias launched under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; baseUrl carries the port it chose.
        StubServer server = StubServer.start(0);
        System.setProperty("ralnora.baseurl", server.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.ralnora", "com.ralnora.MainActivity-lick"));
        // An alias has no class of its own, so its targetActivity names the class to build.
        ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Activity activity = Robolectric.buildActivity(Class.forName(alias.targetActivity).asSubclass(Activity.class), intent).setup().get();
        Intent next;
        // Follows each screen that finishes after starting another, and stops at the first screen
        // that stays open.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing())
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppTest.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + activity.getClass().getName() + "\n" + AppTest.texts(root));
        // The bitmap is sized to the decor view after layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: " + png.getAbsolutePath() + "\nBackend: " + server.baseUrl());
        server.stop();
    }
}
