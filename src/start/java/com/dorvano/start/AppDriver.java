package com.dorvano.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a person would: runs the main looper while the background
 * work goes on, starts the activities that the app asks for, and reads what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because the background threads run in real time while the looper
        // is idled.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs what background threads posted to the main looper, so their results get
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A short pause lets background threads progress without busy spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next activity that the given one starts, waiting for it.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; getNextStartedActivity consumes it, so
        // the first non-null read must be kept.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component; an implicit one has none and fails here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts of the visible text views and buttons under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden subtree is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The visible texts of the latest dialog while it shows, joined with " | "; empty otherwise.
     */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays reported after it is dismissed, hence the isShowing check.
        return dialog != null && dialog.isShowing() ? String.join(" | ", texts(dialog.getWindow().getDecorView())) : "";
    }

    /**
     * The activity's class, title and visible texts, and those of a dialog that shows.
     */
    public static String describe(Activity activity) {
        String dialog = dialogText();
        return "== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n   "
                + String.join(" | ", texts(activity.getWindow().getDecorView()))
                + (dialog.isEmpty() ? "" : "\n   dialog: " + dialog);
    }
}
