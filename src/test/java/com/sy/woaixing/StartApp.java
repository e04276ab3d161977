package com.sy.woaixing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches
 * the app the way Android does (App, then the launcher activity) and prints where it lands and
 * what that screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + backend.url());
        Activity start = launch();
        System.out.println("launched " + start.getClass().getSimpleName());
        // The start page moves on only after time passes, so next() can take the page it started
        // only after this wait.
        later(1500);
        Activity main = next();
        until(() -> app.getAppConfig() != null);
        System.out.println("landed on " + main.getClass().getSimpleName() + ", showing:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped with all its children, so only what the screen shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
