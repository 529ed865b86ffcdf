/*
 * Intent extra keys and values shared by MainActivity and GameActivity: player-count codes under
 * PLAYERS and difficulty levels under DIFFICULTY.
 */
package com.cynozo.slaphandgame;

public class MyConstants {
    public static final int PLAYER_1 = 1;
    public static final int PLAYER_2 = 2;
    public static final String PLAYERS = "PLAYERS";
    public static final String DIFFICULTY = "DIFFICULTY";

    public static final int EASY = 1;
    public static final int MEDIUM = 2;
    public static final int HARD = 3;
}
