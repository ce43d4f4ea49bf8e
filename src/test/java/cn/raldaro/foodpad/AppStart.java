/*
 * Starts a local ApiServer on a free port and points both the API and kitchen URL properties at
 * it. It then launches LaunchActivity under Robolectric and pumps the main looper for about a
 * second. After that it prints the visible texts of every window and draws them, activity first
 * and dialogs over it, into target/start.png. The server is stopped in the finally block even when
 * a step throws.
 */
package cn.raldaro.foodpad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.raldaro.foodpad.activity.LaunchActivity;
import cn.raldaro.stubs.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, not a test: starts the stand-in server and LaunchActivity under Robolectric against it, prints
 * the texts of the screen it shows and writes a PNG of it to target/start.png. Run by the README's start command;
 * the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0);
        String url = server.start();
        // These properties are set before the activity is built, so the app already sees the
        // server's address when it starts.
        System.setProperty("foodpad.api.url", url);
        System.setProperty("foodpad.kitchen.url", url);
        try {
            Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // This runs 40 rounds of 25ms, about one second of real time, so replies from worker
            // threads can be posted to the main looper and handled.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            List<View> roots = new ArrayList<>();
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            // This collects the roots of every window, including the dialogs open over the
            // activity.
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                // the activity's window first, its dialogs over it
                roots.add(root == activity.getWindow().getDecorView() ? 0 : roots.size(), root);
            }
            View decor = activity.getWindow().getDecorView();
            // An unmeasured decor view reports 0, so the size falls back to 1280x800, which
            // matches the configured qualifiers.
            int width = decor.getWidth() > 0 ? decor.getWidth() : 1280;
            int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            for (View root : roots) {
                if (root.getVisibility() != View.VISIBLE) {
                    continue;
                }
                printTexts(root);
                int save = canvas.save();
                // Each root is centred on the canvas; for example, a 600px-wide dialog on a 1280px
                // canvas shifts right by 340px. Restoring to the saved count keeps that shift from
                // carrying over to the next root.
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
            // The relative path resolves against the working directory, and FileOutputStream fails
            // if target does not exist there.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * This walks the tree depth-first, printing non-empty TextView texts and skipping any subtree
     * that is not visible.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
