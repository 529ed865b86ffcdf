/*
 * Drives GameActivity through Robolectric with a paused choreographer, so the clock moves only
 * when idle advances the main looper in 10 ms steps, and the test times every countdown, animation
 * and phone move. Each test starts a game with play, which goes through the real menu and the
 * intent it sends, then taps controls with tap and reads scores and view state. setUp installs a
 * media provider that counts the sounds created and picks up the default preferences, where the
 * game's ask and red flags are read. The static controller lets a test close the last game it
 * started.
 */
package com.cynozo.slaphandgame;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game tests, each on a GameActivity started with the intent the menu sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Counts media lookups made by MediaPlayer.create. JUnit builds a fresh test instance for each
     * test, so this starts at 0 every time and the scoring test can expect one per point.
     */
    int sounds;
    SharedPreferences pref;
    /**
     * The last game that play started, to close it as the system does after finish.
     */
    static ActivityController<GameActivity> controller;

    @Before
    public void setUp() {
        // The host's media set-up: without it MediaPlayer.create finds no media for the won sound.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                sounds++;
                // Gives every source a 100 ms duration and no preparation delay, so create
                // succeeds at once.
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        // Animation frames come as the tests move the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // The application's default store, the same one MyAd reads red from; tests clear it or
        // read it directly.
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks the menu's button, then the difficulty if one is given, and starts the game the menu
     * asks for.
     */
    static GameActivity play(String button, String... difficulty) throws Exception {
        // Goes through the launcher activity so the game gets exactly the extras the menu puts in
        // its intent; when a difficulty is given, the menu's dialog must be answered before any
        // activity is started.
        MainActivity menu = MainActivityTest.launch();
        MainActivityTest.findByText(menu.getWindow().getDecorView(), button).performClick();
        if (difficulty.length > 0) {
            MainActivityTest.click(ShadowDialog.getLatestDialog(), difficulty[0]);
        }
        // The menu only records the start; the game itself is built here from that recorded
        // intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so the countdown has begun
        // before the first idle; the controller is kept for the closing test.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The 3 s countdown and a little more: while earlier games' screens redraw, a frame may hold
     * its last tick back by a few ms.
     */
    static final int COUNTDOWN = 3100;

    /**
     * Moves the clock in 10 ms frames.
     */
    static void idle(long ms) {
        // Runs ceil(ms / 10) frames: 1100 ms gives 110 frames, and 5 ms still gives one. Each
        // frame runs whatever the looper has due by then.
        for (long frame = 0; frame < ms; frame += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static void tap(GameActivity game, int id) {
        game.findViewById(id).performClick();
    }

    static String score(GameActivity game, int player) {
        return (player == 1 ? game.tvScorePlayer1 : game.tvScorePlayer2).getText().toString();
    }

    @Test
    public void countdownShowsThreeTwoOneThenLetsPlayersAct() throws Exception {
        // Taps during each number are ignored: 100 ms later neither hand has moved, and 900 ms
        // more brings the next number, so the three numbers take 3000 ms.
        GameActivity game = play("Two players");
        for (String number : new String[]{"3", "2", "1"}) {
            assertEquals(number, game.tvCountDown.getText().toString());
            assertEquals(View.VISIBLE, game.tvCountDown.getVisibility());
            for (int control : new int[]{R.id.imgAttackPlayer1, R.id.imgDodgePlayer1, R.id.imgAttackPlayer2, R.id.imgDodgePlayer2}) {
                tap(game, control);
            }
            idle(100);
            assertEquals(0, game.imgPlayer1.getTranslationY(), 0);
            assertEquals(0, game.imgPlayer2.getTranslationY(), 0);
            idle(900);
        }
        assertEquals(View.GONE, game.tvCountDown.getVisibility());

        // After the countdown, a tap moves the hand up, to a negative Y translation, within 100
        // ms.
        tap(game, R.id.imgAttackPlayer1);
        idle(100);
        assertTrue(game.imgPlayer1.getTranslationY() < 0);
    }

    @Test
    public void attackThatReachesTheOtherPlayerScoresWithSound() throws Exception {
        GameActivity game = play("Two players");
        idle(COUNTDOWN);
        tap(game, R.id.imgAttackPlayer1);
        // 1100 ms outlasts the attack and its 1 s lock, so the point and its sound are in place
        // before the next tap.
        idle(1100);
        assertEquals("1", score(game, 1));
        assertEquals("0", score(game, 2));
        assertEquals(1, sounds);

        tap(game, R.id.imgAttackPlayer2);
        idle(1100);
        assertEquals("1", score(game, 1));
        assertEquals("1", score(game, 2));
        // Each point so far has made exactly one sound.
        assertEquals(2, sounds);
    }

    @Test
    public void dodgeInTimeEscapes() throws Exception {
        GameActivity game = play("Two players");
        idle(COUNTDOWN);
        // Each defender dodges first, then the other player attacks; no score after both rounds
        // shows that a dodge started before the attack avoids the hit.
        tap(game, R.id.imgDodgePlayer2);
        tap(game, R.id.imgAttackPlayer1);
        idle(1100);
        tap(game, R.id.imgDodgePlayer1);
        tap(game, R.id.imgAttackPlayer2);
        idle(1100);
        assertEquals("0", score(game, 1));
        assertEquals("0", score(game, 2));
    }

    @Test
    public void actionLocksThePlayerForOneSecond() throws Exception {
        GameActivity game = play("Two players");
        idle(COUNTDOWN);
        tap(game, R.id.imgAttackPlayer1);
        // At 700 ms the first attack still locks player 1, so this second tap is dropped: after
        // 2200 ms in all, only one point is counted.
        idle(700);
        tap(game, R.id.imgAttackPlayer1);
        idle(1500);
        assertEquals("1", score(game, 1));

        // Once the lock is over, a tap attacks again and scores.
        tap(game, R.id.imgAttackPlayer1);
        idle(1100);
        assertEquals("2", score(game, 1));
    }

    @Test
    public void phoneHidesPlayer2ControlsAndAttacksEachRound() throws Exception {
        // In one-player mode player 2's buttons are gone and the phone plays that side.
        GameActivity game = play("One player", "Medium");
        assertEquals(View.GONE, game.findViewById(R.id.imgAttackPlayer2).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.imgDodgePlayer2).getVisibility());

        // Up to 5900 ms, countdown included, the phone has not scored; by 12900 ms it has scored
        // at least once, while player 1, who never taps, stays at 0.
        idle(5900);
        assertEquals("0", score(game, 2));
        idle(7000);
        assertTrue(Integer.parseInt(score(game, 2)) >= 1);
        assertEquals("0", score(game, 1));
    }

    @Test
    public void phoneDodgesWithinTheDifficultysDelay() throws Exception {
        String[] difficulties = {"Easy", "Medium", "Hard"};
        // Upper bounds in ms for the phone's dodge after an attack, matched by index: Easy 1000,
        // Medium 700, Hard 300.
        int[] bounds = {1000, 700, 300};
        for (int i = 0; i < difficulties.length; i++) {
            // Five new games per difficulty, each checked against the same bound.
            for (int round = 0; round < 5; round++) {
                GameActivity game = play("One player", difficulties[i]);
                idle(COUNTDOWN);
                tap(game, R.id.imgAttackPlayer1);
                int waited = 0;
                // A frame may hold the phone's dodge back by a few ms, as it does the countdown.
                while (game.isPlayer2Allow && waited < bounds[i] + 20) {
                    idle(10);
                    waited += 10;
                }
                // The phone's move clears isPlayer2Allow; the message reports how long it took,
                // and 50 ms later player 2's hand must have moved up.
                assertFalse(difficulties[i] + " did not dodge in " + waited + " ms", game.isPlayer2Allow);
                idle(50);
                assertTrue(game.imgPlayer2.getTranslationY() < 0);
            }
        }
    }

    /**
     * Three attacks after the countdown, each after the last one's 1 s lock.
     */
    static void winWith(GameActivity game, int attack) {
        // Takes 3100 + 3 × 1100 = 6400 ms of clock.
        idle(COUNTDOWN);
        for (int point = 0; point < 3; point++) {
            tap(game, attack);
            idle(1100);
        }
    }

    @Test
    public void thirdPointWinsAndAnAdFollowsHalfTheTime() throws Exception {
        // The loop ends after 20 wins, or as soon as some wins had an ad and some had none: ads =
        // 0 means no ad seen yet, and ads = wins means every win had one. For example ad, ad, none
        // stops at wins 3, ads 2.
        int ads = 0, wins = 0;
        GameActivity game = null;
        while (wins < 20 && (ads == 0 || ads == wins)) {
            game = play("Two players");
            winWith(game, R.id.imgAttackPlayer2);
            assertTrue(game.prettyDialog.isShowing());
            assertNotNull(MainActivityTest.findByText(game.prettyDialog.getWindow().getDecorView(), "Player 2 Won!"));
            // An ad is the AlertDialog with the message Ad that InterstitialAd.show puts up; the
            // win dialog is a plain Dialog, so it is not counted.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                ads++;
            }
            wins++;
        }
        assertTrue(ads > 0 && ads < wins);

        // Restart closes the game and starts it again with its own intent; Menu below closes it
        // and starts nothing.
        MainActivityTest.click(game.prettyDialog, "Restart");
        assertTrue(game.isFinishing());
        assertSame(game.getIntent(), shadowOf(game).getNextStartedActivity());

        game = play("Two players");
        winWith(game, R.id.imgAttackPlayer1);
        assertNotNull(MainActivityTest.findByText(game.prettyDialog.getWindow().getDecorView(), "Player 1 Won!"));
        MainActivityTest.click(game.prettyDialog, "Menu");
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backAsksForARatingAtMostOnce() throws Exception {
        // Clearing the preferences on each try resets ask to its default, so every try may ask
        // again. The loop needs the question twice, once for each button, and a close without it,
        // all within 100 tries.
        int asked = 0;
        boolean closed = false;
        for (int tries = 0; tries < 100 && (asked < 2 || !closed); tries++) {
            pref.edit().clear().commit();
            GameActivity game = play("Two players");
            game.onBackPressed();
            // Back always leaves ask false, whether or not it asked.
            assertFalse(pref.getBoolean("ask", true));
            // A null prettyDialog2 means back closed the game without asking.
            if (game.prettyDialog2 == null) {
                assertTrue(game.isFinishing());
                closed = true;
            } else if (asked++ == 0) {
                // OK stores red, which stops MyAd's ads, and opens the app's store page while the
                // game stays open.
                MainActivityTest.click(game.prettyDialog2, "OK");
                assertTrue(pref.getBoolean("red", false));
                Intent rate = shadowOf(game).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, rate.getAction());
                assertEquals("market://details?id=com.cynozo.slaphandgame", rate.getDataString());
                assertFalse(game.isFinishing());
            } else {
                // No thanks dismisses the dialog and closes the game.
                MainActivityTest.click(game.prettyDialog2, "No thanks");
                assertFalse(game.prettyDialog2.isShowing());
                assertTrue(game.isFinishing());
            }
        }
        assertTrue(asked >= 2 && closed);

        // "ask" is false now: back closes the game, whatever it rolls.
        for (int tries = 0; tries < 5; tries++) {
            GameActivity game = play("Two players");
            game.onBackPressed();
            assertNull(game.prettyDialog2);
            assertTrue(game.isFinishing());
        }

        // A closed game stops: the phone attacks no more and no hit is checked.
        GameActivity game = play("One player", "Medium");
        idle(COUNTDOWN);
        game.onBackPressed();
        // Takes the activity through pause, stop and destroy, as the system does after finish.
        controller.pause().stop().destroy();
        // xy is emptied so any later write shows; over 12 s of frames, isPlayer2Allow must stay
        // true and xy must stay empty.
        TextView xy = game.findViewById(R.id.xy);
        xy.setText("");
        for (int waited = 0; waited < 12000; waited += 10) {
            idle(10);
            assertTrue(game.isPlayer2Allow);
        }
        assertEquals("", xy.getText().toString());
    }
}
