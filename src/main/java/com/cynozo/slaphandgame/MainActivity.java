/*
 * Menu screen that initializes OneSignal push handling, calls MyAd's showMyAd, and launches
 * GameActivity from its buttons. One-player goes through a difficulty dialog that sends PLAYER_1
 * plus EASY, MEDIUM or HARD; two-player sends only PLAYER_2. The difficulty dialog is kept in a
 * field between the button click and the chosen level's handler.
 */
package com.cynozo.slaphandgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.onesignal.OneSignal;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MainActivity extends Activity {
    PrettyDialog prettyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Signal
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        setContentView(R.layout.activity_main);
        MyAd myAd = new MyAd(this);
        myAd.showMyAd();
    }

    public void one_player_onClick(View view) {
        // Stored in the field so onePlayer, reached only from these buttons, can dismiss it. A new
        // dialog is built on every click.
        prettyDialog = new PrettyDialog(MainActivity.this).setTitle("Difficulty");
        prettyDialog
                .addButton(
                        "Easy",
                        R.color.white,
                        R.color.blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onePlayer(MyConstants.EASY);
                            }
                        }
                )
                .addButton(
                        "Medium",
                        R.color.white,
                        R.color.blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onePlayer(MyConstants.MEDIUM);
                            }
                        }
                )
                .addButton(
                        "Hard",
                        R.color.white,
                        R.color.blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onePlayer(MyConstants.HARD);
                            }
                        }
                );

        prettyDialog.show();
    }

    /**
     * Dismissing first means the dialog is not still open on this screen when the game finishes
     * and returns here.
     */
    private void onePlayer(int difficulty) {
        prettyDialog.dismiss();
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        intent.putExtra(MyConstants.PLAYERS, MyConstants.PLAYER_1);
        intent.putExtra(MyConstants.DIFFICULTY, difficulty);
        startActivity(intent);
    }

    public void two_player_onClick(View view) {
        // No DIFFICULTY extra is sent, so GameActivity falls back to MEDIUM, which only its
        // one-player dodge logic reads.
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        intent.putExtra(MyConstants.PLAYERS, MyConstants.PLAYER_2);
        startActivity(intent);
    }

    /**
     * A message-only dialog with no buttons or callbacks.
     */
    public void howToPlay_onClick(View view) {
        new PrettyDialog(this)
                .setTitle("How to play")
                .setMessage("Challenge your friends or yourself and check who's the first one to get 3 Points, " +
                        "You have 2 options in this game Dodge (White arrow) or Attack (Red arrow), " +
                        "You must to think very fast in this game.")
                .show();
    }
}
