/*
 * Runs the app on the host for up to five screens. It starts CompanyServer on port 8089 with the
 * sample data and points the server setting at it, then follows the launch intent. Each activity
 * is set up and given three seconds of main-looper time. It is then printed to stdout and drawn to
 * a PNG, and the next activity it started becomes the next screen. NATIVE graphics mode makes
 * draw() produce real pixels for the PNGs.
 */
package com.fenmelor.pic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.prefs.Preferences2;
import stubs.server.CompanyServer;

/**
 * The start command (README): the host's part only. With the company server's stand-in running on
 * this machine and the server setting pointing at it, Robolectric creates MyApp from the manifest
 * and launches the launcher activity; each screen the app opens is followed, printed (each visible
 * view's id, class and text) and saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The URL saved at the next step names the same fixed port, so the two must change
        // together.
        HttpServer server = CompanyServer.start(8089, new File("stubs/server/data"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Preferences2.savePedidosUrlServer(context, "http://127.0.0.1:8089/");
            // The launcher intent comes from the manifest; when it is null the loop never runs.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The cap of 5 ends the walk even if every screen starts another one.
            for (int screen = 1; intent != null && screen <= 5; screen++) {
                // asSubclass throws if the named component is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Advancing the clock 3 seconds runs posts delayed up to that long before the
                // screen is captured.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                show(activity, "target/screen-" + screen + "-" + type.getSimpleName() + ".png");
                // Takes the earliest started activity not yet taken; null when none was started,
                // which ends the loop.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            // In finally, so the fixed port is freed even when a screen throws.
            server.stop(0);
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        // The bitmap is sized to the decor view, so the PNG covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality argument is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void print(View view) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id (View.NO_ID is -1) print "-"; others print their resource entry
        // name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        // Buttons and EditTexts are TextViews too, so their text is printed.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("   " + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            // Depth-first, children in index order, indenting nothing, so the tree shows only
            // through the order of lines.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
