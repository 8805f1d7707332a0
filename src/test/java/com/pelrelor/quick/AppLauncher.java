/*
 * Boots the app under Robolectric the way the home screen would. It resolves the package's launch
 * intent, builds that activity, runs the main looper for five seconds so a delayed handoff from it
 * can fire, then builds the activity it asked for. The test prints that activity's view tree.
 * SplashActivityTest reuses launch().
 */
package com.pelrelor.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: mvn -q test -Dtest=AppLauncher
 * Launches the launcher activity, lets the splash run out, starts what it asked for and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Returns the launcher activity and the activity it started after the splash. */
    static Activity[] launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // idleFor runs every main-looper task due within five seconds. If the first screen waited
        // longer, getNextStartedActivity would return null and start would fail with a
        // NullPointerException at getComponent().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric only records intents passed to startActivity. The next started intent is
        // taken from the shadow and built by hand, so element 1 is whatever the first screen
        // started.
        return new Activity[]{splash, start(shadowOf(splash).getNextStartedActivity())};
    }

    /**
     * The intent must be explicit. An implicit intent has a null component and fails here.
     * asSubclass throws ClassCastException if the named class is not an Activity.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity[] shown = launch();
        System.out.println(shown[0].getLocalClassName() + " finished: " + shown[0].isFinishing());
        System.out.println("on screen: " + shown[1].getLocalClassName());
        print(shown[1].findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // The resource entry name is shown only for views with an id. Each level of recursion adds
        // two spaces, so content's children print at four spaces and theirs at six.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
