/*
 * Runs the app from its launcher entry and prints the screen where it settles. The launcher
 * activity is resolved through the package manager. Each screen is then built, its main-looper
 * work is drained, and the next activity it starts inside this package becomes the next screen.
 * The walk stops at the first screen that starts nothing, or that starts an implicit intent or a
 * component in another package. The Application class, that screen's class and its visible texts
 * are then printed.
 */
package com.pelvenor.luck.by.spin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README: mvn -B -q test -Dtest=Start): the host creates the Application from the manifest, launches the
 * manifest's launcher activity, follows the screens it starts and prints the one it ends on with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TestHost.signApp();
        Application app = RuntimeEnvironment.getApplication();
        // This intent names no component, so on the first pass the class name comes from the
        // resolved launcher instead.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        Activity screen = null;
        while (intent != null) {
            // Later intents are only followed when they name a component (see the check below), so
            // the launcher fallback applies just to the first pass.
            Class<? extends Activity> type = Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : launcher.activityInfo.name).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Null when the screen started nothing, which ends the loop with that screen kept in
            // screen.
            intent = shadowOf(app).getNextStartedActivity();
            // Implicit intents and intents for other packages, such as a store page or a browser,
            // end the walk, because only this package's activities are built as screens.
            if (intent != null && (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                intent = null;
            }
        }
        StringBuilder text = new StringBuilder();
        // Starting at the decor view takes in the toolbar and anything around the content view as
        // well.
        texts(screen.getWindow().getDecorView(), text);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(text);
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE is skipped with its whole subtree,
     * and an empty TextView adds no line. Each printed line is therefore two spaces followed by
     * one shown text.
     */
    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
