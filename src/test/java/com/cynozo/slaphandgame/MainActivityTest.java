/*
 * Tests the menu through the activity the launcher intent names, finding views by their visible
 * text rather than by id. launch, findByText and click are shared with GameActivityTest, which
 * starts each game through them. Each menu test checks either the intent the menu records for
 * GameActivity or the dialog it shows.
 */
package com.cynozo.slaphandgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu tests. launchShowsMenuAndAdUnlessRated also starts the app here, as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the activity that the manifest names for the launcher intent.
     */
    static MainActivity launch() throws Exception {
        // Reading the launcher's class from the package manager checks that the manifest makes the
        // menu the entry point; the cast fails if the manifest names another activity.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Depth-first search in child order: returns the first TextView, Buttons included, whose text
     * equals the string exactly, or null when none matches.
     */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no view in the dialog shows that text, which fails the
     * test.
     */
    static void click(Dialog dialog, String text) {
        findByText(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void launchShowsMenuAndAdUnlessRated() throws Exception {
        MainActivity activity = launch();
        assertNotNull(findByText(activity.getWindow().getDecorView(), "One player"));
        // On launch, MyAd shows the AlertDialog with the message Ad.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad", shadowOf(ad).getMessage().toString());

        // With red stored, a second launch must put up no new alert, so the latest alert is still
        // the first one.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("red", true).commit();
        launch();
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onePlayerAsksDifficultyAndStartsGame() throws Exception {
        String[] choices = {"Easy", "Medium", "Hard"};
        // Expected extras, matched to the choices by index.
        int[] difficulties = {MyConstants.EASY, MyConstants.MEDIUM, MyConstants.HARD};
        for (int i = 0; i < choices.length; i++) {
            MainActivity activity = launch();
            findByText(activity.getWindow().getDecorView(), "One player").performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(findByText(dialog.getWindow().getDecorView(), "Difficulty"));
            click(dialog, choices[i]);

            // Choosing closes the difficulty dialog and starts a one-player game at that level.
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra(MyConstants.PLAYERS, 0));
            assertEquals(difficulties[i], intent.getIntExtra(MyConstants.DIFFICULTY, 0));
        }
    }

    @Test
    public void twoPlayersStartsGameWithoutDifficulty() throws Exception {
        MainActivity activity = launch();
        findByText(activity.getWindow().getDecorView(), "Two players").performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(MyConstants.PLAYERS, 0));
        // Two players skips the dialog and sends no difficulty extra at all.
        assertFalse(intent.hasExtra(MyConstants.DIFFICULTY));
    }

    @Test
    public void howToPlayShowsTheRules() throws Exception {
        MainActivity activity = launch();
        findByText(activity.getWindow().getDecorView(), "How to play").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findByText(dialog.getWindow().getDecorView(), "How to play"));
        // Matches the exact rules text, so any change in wording must be made here too.
        assertNotNull(findByText(dialog.getWindow().getDecorView(), "Challenge your friends or yourself and check who's the first one to get 3 Points, "
                + "You have 2 options in this game Dodge (White arrow) or Attack (Red arrow), "
                + "You must to think very fast in this game."));
    }
}
