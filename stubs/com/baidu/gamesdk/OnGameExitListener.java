/*
 * Stand-in for Baidu's game SDK: told when the player confirms leaving the game.
 */
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
