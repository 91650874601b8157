/*
 * A single Robolectric run with native graphics on a 360 by 720 dp xhdpi screen. It starts
 * ShopServer, sets api.base and web.base, builds the launcher activity through its whole start-up,
 * and idles so start-up calls can land. It then walks the decor view to print its text, and draws
 * it, with any showing dialogs layered on top, into one bitmap saved as a PNG.
 */
package com.dorrivik.yidongda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.stubserver.ShopServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not a test; surefire runs it only when named with -Dtest=AppStart): starts
 * the stub back end, launches the manifest's launcher activity under Robolectric against it,
 * prints the screen's visible text and writes a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer().start();
        System.setProperty("api.base", server.baseUrl());
        System.setProperty("web.base", server.rootUrl());
        System.out.println("Stub back end: " + server.baseUrl());

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Twenty-five rounds of idling with 20 ms sleeps, about half a second, let answers from
        // the server's threads reach the main looper.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("== " + cls.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printText(root);
        // The bitmap matches the decor view's size as laid out by setup; white is painted first so
        // areas the views leave transparent don't save as transparent.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printText(dialogRoot);
                // For each showing dialog, everything drawn so far is dimmed with a translucent
                // black layer, then the dialog is drawn centred by translating the canvas by half
                // the size difference; save and restore undo the translation before the next
                // dialog.
                canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                canvas.restore();
            }
        }
        // A relative path, so the file lands under the working directory, which must already
        // contain target.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk that stops at views not shown, along with their children; an empty TextView
     * prints its hint instead, and one with neither prints nothing.
     */
    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (s != null && s.length() > 0) {
                System.out.println(s);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
