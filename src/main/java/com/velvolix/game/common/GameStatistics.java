package com.velvolix.game.common;

import android.content.Context;

/**
 * Counts the game's starts in the saved settings.
 */
public class GameStatistics
{
	public static void gameStartStatistics(Context context)
	{
		throw new UnsupportedOperationException();
	}
}
