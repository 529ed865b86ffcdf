/*
 * Runs a slap match between two on-screen hands, for two people or one person against the phone.
 * onCreate reads the mode and difficulty from the Intent and starts a three-second countdown. When
 * it ends, isGameStarted unlocks the buttons and polling of both hands' screen positions begins.
 * Each action moves a hand along Y and back over 1000 ms, during which that side's isPlayerNAllow
 * flag stays false. In one-player mode, repeating Handler posts drive player 2. A hit adds a point
 * to the scorer's TextView and plays a sound, and three points open the win dialog.
 */
package com.cynozo.slaphandgame;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class GameActivity extends Activity {

    ImageView imgPlayer1, imgPlayer2;
    TextView tvCountDown, tvScorePlayer1, tvScorePlayer2;
    PrettyDialog prettyDialog, prettyDialog2;
    SharedPreferences pref;
    /**
     * screenHeight is the display height in pixels, used to decide which side scored a hit.
     */
    int countDown = 3, screenHeight;
    /**
     * isGameStarted gates every click until the countdown ends. Each isPlayerNAllow is false while
     * that hand is mid-action. isPlayer1Allow starts false, but startNewGame sets both flags true.
     */
    boolean isGameStarted = false, isPlayer1Allow, isPlayer2Allow = true;
    /**
     * Length in ms of one leg of every hand move; the out-and-back move takes twice this.
     */
    int actionDuration = 500;
    /**
     * Pixels each hand translates along Y; a positive value moves it down the screen, a negative
     * one up.
     */
    float animationRange = 1200;
    /**
     * Both defaults are overwritten in initializeViews, which falls back to PLAYER_2 and MEDIUM
     * when an extra is missing.
     */
    int numOfPlayers = 2;
    int difficulty = MyConstants.MEDIUM;
    /**
     * Runs the phone's attack rounds and the hit checks, which repeat until onDestroy removes them.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // initializeViews must come first because the countdown writes to tvCountDown.
        // screenHeight is set last, but that is still well before it is read: the first position
        // check fires after 3000 ms of countdown plus 500 ms.
        initializeViews();
        startNewGame();
        getScreenSize();
    }

    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenHeight = size.y;
    }

    /**
     * initialize the game views
     */
    private void initializeViews() {
        // get the data from the main
        numOfPlayers = getIntent().getIntExtra(MyConstants.PLAYERS, MyConstants.PLAYER_2);
        difficulty = getIntent().getIntExtra(MyConstants.DIFFICULTY, MyConstants.MEDIUM);

        tvScorePlayer1 = findViewById(R.id.tvScorePlayer1);
        tvScorePlayer2 = findViewById(R.id.tvScorePlayer2);
        imgPlayer1 = findViewById(R.id.imgPlayer1);
        imgPlayer2 = findViewById(R.id.imgPlayer2);
        tvCountDown = findViewById(R.id.tvCountDown);

        // if the player plays against the phone
        if (this.numOfPlayers == MyConstants.PLAYER_1) {
            ImageView imgAttack = findViewById(R.id.imgAttackPlayer2);
            ImageView imgDodge = findViewById(R.id.imgDodgePlayer2);
            imgAttack.setVisibility(View.GONE);
            imgDodge.setVisibility(View.GONE);

            // send system attack
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A busy player 2 skips the round rather than queuing it, but the next round
                    // is still scheduled.
                    if (isPlayer2Allow) {
                        int attack = (int) (Math.random() * 6000); // randoming when to send attack
                        player2Attack(attack);
                    }
                    // schedule the next system attack round
                    handler.postDelayed(this, 6000);
                }
            };
            handler.postDelayed(runnable, 6000);
        }
    }

    private void startNewGame() {
        // let players play
        isPlayer1Allow = true;
        isPlayer2Allow = true;
        // start the game after countdown animation
        countDownAnimation();
    }

    /**
     * Shows 3, then each second decrements and shows 2, 1, 0. On the tick that reaches 0, 3000 ms
     * in, it hides the text, unlocks the clicks and starts checkPosition.
     */
    private void countDownAnimation() {
        // reset the countdown
        countDown = 3;
        // make visible the countdown text
        tvCountDown.setVisibility(View.VISIBLE);
        // set the countdown number
        tvCountDown.setText(countDown + "");

        // will send countdown
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // decrease countdown
                countDown--;
                // set the countdown number
                tvCountDown.setText(countDown + "");
                // check if the game should starts
                if (countDown <= 0) {
                    // hide the countdown text
                    tvCountDown.setVisibility(View.GONE);
                    isGameStarted = true;
                    checkPosition();
                } else {
                    // do the countdown again 1 second later
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Re-enables player 1 when player is 1 and player 2 for any other value, after
     * actionDuration * 2 = 1000 ms, when the out-and-back animation has run.
     */
    private void allowPlayerAfterAction(final int player) {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // allow any player on field to start another action
                if (player == 1) {
                    isPlayer1Allow = true;
                } else {
                    isPlayer2Allow = true;
                }
            }
        };
        handler.postDelayed(runnable, actionDuration * 2);
    }

    public void attackPlayer2_onClick(View view) {
        if (isGameStarted) {
            if (isPlayer2Allow) {
                player2Attack(0);
            }
        }
    }

    /**
     * A positive attackAfter delays the attack and rechecks isPlayer2Allow when it fires, since
     * player 2 may have acted in the meantime; 0 or less attacks at once. The hand moves down by
     * animationRange and, with REVERSE and one repeat, returns over 1000 ms, the same span after
     * which allowPlayerAfterAction(2) unlocks it.
     */
    private void player2Attack(int attackAfter) {
        if (attackAfter > 0) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (isPlayer2Allow) {
                        isPlayer2Allow = false;
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imgPlayer2, View.TRANSLATION_Y, 0, animationRange);
                        objectAnimatorY.setDuration(actionDuration);
                        objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                        objectAnimatorY.setRepeatCount(1);
                        objectAnimatorY.start();
                        allowPlayerAfterAction(2);
                    }
                }
            };
            handler.postDelayed(runnable, attackAfter);
        } else {
            // Both callers that reach this branch, the click handler and a zero-delay round, check
            // isPlayer2Allow before calling.
            isPlayer2Allow = false;
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imgPlayer2, View.TRANSLATION_Y, 0, animationRange);
            objectAnimatorY.setDuration(actionDuration);
            objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimatorY.setRepeatCount(1);
            objectAnimatorY.start();
            allowPlayerAfterAction(2);
        }
    }

    public void dodgePlayer2_onClick(View view) {
        if (isGameStarted) {
            if (isPlayer2Allow) {
                player2Dodge(0);
            }
        }
    }

    /**
     * Mirrors player2Attack, but moves player 2 up the screen, and both branches check
     * isPlayer2Allow themselves.
     */
    private void player2Dodge(int dodgeAfter) {
        if (dodgeAfter > 0) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (isPlayer2Allow) {
                        isPlayer2Allow = false;
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imgPlayer2, View.TRANSLATION_Y, 0, -animationRange);
                        objectAnimatorY.setDuration(actionDuration);
                        objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                        objectAnimatorY.setRepeatCount(1);
                        objectAnimatorY.start();
                        allowPlayerAfterAction(2);
                    }
                }
            };
            handler.postDelayed(runnable, dodgeAfter);
        } else {
            if (isPlayer2Allow) {
                isPlayer2Allow = false;
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imgPlayer2, View.TRANSLATION_Y, 0, -animationRange);
                objectAnimatorY.setDuration(actionDuration);
                objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimatorY.setRepeatCount(1);
                objectAnimatorY.start();
                allowPlayerAfterAction(2);
            }
        }
    }

    public void dodgePlayer1_onClick(View view) {
        if (isGameStarted) {
            if (isPlayer1Allow) {
                isPlayer1Allow = false;
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imgPlayer1, View.TRANSLATION_Y, 0, animationRange);
                objectAnimatorY.setDuration(actionDuration);
                objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimatorY.setRepeatCount(1);
                objectAnimatorY.start();
                allowPlayerAfterAction(1);
            }
        }
    }

    /**
     * Schedules a player-2 dodge after a random delay capped by difficulty: under 1000, 700 or 300
     * ms for EASY, MEDIUM or HARD. For example, MEDIUM with Math.random() = 0.5 gives 350 ms. Any
     * other difficulty schedules nothing. If player 2 is busy when the delay ends, the dodge is
     * dropped.
     */
    private void systemDodge() {
        // random the delay to dodge, to make the game interesting
        switch (difficulty) {
            case MyConstants.EASY: {
                if (isPlayer2Allow) {
                    // A result of 0, from a random value below 0.001, makes player2Dodge act at
                    // once.
                    int dodge = (int) (Math.random() * 1000); // randoming when to dodge
                    player2Dodge(dodge);
                }
                break;
            }
            case MyConstants.MEDIUM: {
                if (isPlayer2Allow) {
                    int dodge = (int) (Math.random() * 700); // randoming when to dodge
                    player2Dodge(dodge);
                }
                break;
            }
            case MyConstants.HARD: {
                if (isPlayer2Allow) {
                    int dodge = (int) (Math.random() * 300); // randoming when to dodge
                    player2Dodge(dodge);
                }
                break;
            }
        }

    }

    /**
     * systemDodge only schedules, so calling it before player 1 is locked does not hold up player
     * 1's own move up the screen.
     */
    public void attackPlayer1_onClick(View view) {
        if (isGameStarted) {
            if (isPlayer1Allow) {
                if (this.numOfPlayers == MyConstants.PLAYER_1) {
                    systemDodge();
                }

                isPlayer1Allow = false;
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imgPlayer1, View.TRANSLATION_Y, 0, -animationRange);
                objectAnimatorY.setDuration(actionDuration);
                objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimatorY.setRepeatCount(1);
                objectAnimatorY.start();
                allowPlayerAfterAction(1);
            }
        }
    }

    /**
     * Polls both hands every 100 ms, starting 500 ms after each call. getLocationOnScreen fills
     * [x, y] of each view's top-left corner, and only y is used.
     */
    private void checkPosition() {
        // check if the code has to continue checking if a player get point
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // found location on screen to get x,y
                int[] location = new int[2];
                int[] location2 = new int[2];

                // get the x and y for each of the players
                imgPlayer1.getLocationOnScreen(location);
                imgPlayer2.getLocationOnScreen(location2);

                TextView textView = findViewById(R.id.xy);

                int Y = location[1];
                int Y2 = location2[1];

                textView.setText("Y:" + Y + " --- Y2:" + Y2 + "\nScreen height: " + screenHeight + "\nMinus result: " + (Y - Y2) + "\nPlus result: " + (Y + Y2));

                // A hit is when player 1's top is at most 100 px below player 2's top. For
                // example, Y = 900 and Y2 = 820 give 80, a hit, while Y = 1200 and Y2 = 300 give
                // 900, no hit.
                if ((Y - Y2) <= 100) {

                    // The scorer depends on where player 2's top is. With screenHeight 1920, Y2 =
                    // 1000 exceeds 960, so player 2 scores, while Y2 = 700 credits player 1.
                    if ((screenHeight / 2) < Y2) { // player 2 attacked
                        // Scores exist only as TextView text and are parsed back each time, so
                        // those views must hold an integer.
                        int currentScorePlayer2 = Integer.parseInt(tvScorePlayer2.getText().toString());
                        tvScorePlayer2.setText((currentScorePlayer2 + 1) + "");

                        if (Integer.parseInt(tvScorePlayer2.getText().toString()) >= 3) {
                            // No new check is posted after a win, so polling stops.
                            won(2);
                        } else {
                            // Rather than reposting this runnable, a new chain starts, so the next
                            // check comes 500 ms later instead of 100 ms.
                            checkPosition();
                        }
                    } else { // player 1 attacked
                        int currentScorePlayer1 = Integer.parseInt(tvScorePlayer1.getText().toString());
                        tvScorePlayer1.setText((currentScorePlayer1 + 1) + "");

                        if (Integer.parseInt(tvScorePlayer1.getText().toString()) >= 3) {
                            won(1);
                        } else {
                            checkPosition();
                        }
                    }
                    makeSound();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Restart finishes this activity and relaunches it with the same Intent, so the PLAYERS and
     * DIFFICULTY extras carry over into a fresh instance. Menu only finishes this activity.
     */
    private void won(int player) {
        prettyDialog = new PrettyDialog(GameActivity.this)
                .setTitle("Player " + player + " Won!")
                .addButton(
                        "Restart",
                        R.color.white,
                        R.color.blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        }
                )
                .addButton(
                        "Menu",
                        R.color.white,
                        R.color.blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        }
                );

        // Any exception from showing the dialog or from MyAd is caught and dropped. random lies in
        // 0..99, so 50 of its 100 values call showMyAd.
        try {
            prettyDialog.show();

            // show ad
            int random = (int) (Math.random() * 100);

            if (random >= 50) {
                MyAd myAd = new MyAd(GameActivity.this);
                myAd.showMyAd();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each hit gets its own MediaPlayer, released on completion, so overlapping sounds do not
     * share one player.
     */
    private void makeSound() {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.won);
            // free the player once the sound has played
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the system attacks and the hit checks of this game
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Both branches set "ask" to false, and the else branch finishes at once. So the rating
        // prompt can appear at most once, and only on the first back press ever handled here.
        // commit writes synchronously.
        pref = PreferenceManager.getDefaultSharedPreferences(GameActivity.this);

        int random = (int) (Math.random() * 100);

        if (random >= 65) { // 35% open the dialog
            if (pref.getBoolean("ask", true)) {
                // Storing data into SharedPreferences
                SharedPreferences.Editor edit = pref.edit();

                // don't ask again
                edit.putBoolean("ask", false);

                // commit the changes
                edit.commit();

                // OK stores "red" = true and opens a market details URI built from the package
                // name, leaving the game open; No thanks closes the dialog and the game.
                prettyDialog2 = new PrettyDialog(GameActivity.this)
                        .setTitle("WOW - If you like this app - rate us and remove all Ads for all Time!")
                        .addButton(
                                "OK",
                                R.color.blue,
                                R.color.white,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Storing data into SharedPreferences
                                        SharedPreferences.Editor edit = pref.edit();

                                        // remember that the user went to rate the app
                                        edit.putBoolean("red", true);

                                        // commit the changes
                                        edit.commit();

                                        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getPackageName()));
                                        startActivity(rateIntent);
                                    }
                                }
                        )
                        .addButton(
                                "No thanks",
                                R.color.white,
                                R.color.blue,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        prettyDialog2.dismiss();
                                        finish();
                                    }
                                }
                        );
                prettyDialog2.show();
            } else {
                finish();
            }
        } else {
            // Storing data into SharedPreferences
            SharedPreferences.Editor edit = pref.edit();

            // don't ask again
            edit.putBoolean("ask", false);

            // commit the changes
            edit.commit();

            finish();
        }
    }
}
