/*
 * Launches one app activity the way the system launcher would. It resolves the package's
 * ACTION_MAIN/CATEGORY_LAUNCHER activities and picks the one whose class name ends with the simple
 * name from the activity system property, NavigationActivity by default. It builds that activity
 * visible under Robolectric and prints its title and every visible non-empty text. Finally it
 * draws the decor view into a PNG under target/, using native graphics mode so the bitmap holds
 * real rendered pixels.
 */
package com.alderia.android.speechtotext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: launches the launcher activity named by -Dactivity under
 * Robolectric as the system would, prints the screen's title and texts and writes a PNG
 * screenshot of its window into target/. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "NavigationActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            // Matching "." plus the name means "XNavigationActivity" is not taken for
            // "NavigationActivity". If several activities match, the last one wins.
            if (info.activityInfo.name.endsWith("." + name)) {
                intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        // Only launcher activities are accepted, so a wrong or non-launcher name fails here with
        // the name in the message.
        if (intent == null) {
            throw new IllegalArgumentException(name + " is not a launcher activity of the app");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the decor view is measured and laid out. Idling the
        // looper then runs posted work before the screen is read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Screens with a support action bar report that bar's title; any other screen falls back
        // to the activity title.
        CharSequence title = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("Title: " + title);
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the requested name and written relative to the working
        // directory, and the target directory must already exist for the stream to open.
        File png = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that returns at any view that is not VISIBLE, so the children of hidden or
     * gone containers are skipped. It prints each non-empty TextView's text, indented two spaces,
     * and that includes TextView subclasses such as buttons and edit fields.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
