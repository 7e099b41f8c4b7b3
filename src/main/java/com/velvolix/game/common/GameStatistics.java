/*
 * Adds one to a start counter, kept as a string in the saved settings, each time
 * gameStartStatistics runs.
 */
package com.velvolix.game.common;

import android.content.Context;

import com.velvolix.game.tools.DataSaveUtil;

/**
 * Counts the game's starts in the saved settings.
 */
public class GameStatistics
{
	private static final String START_COUNT = "gameStartCount";

	public static void gameStartStatistics(Context context)
	{
		String count = DataSaveUtil.getSharePersistent(context, START_COUNT);
		// Nothing saved reads as "", which counts as 0, so the first start saves "1"; a
		// non-numeric saved value makes parseInt throw.
		int starts = count.length() == 0 ? 0 : Integer.parseInt(count);
		DataSaveUtil.saveSharePersistent(context, START_COUNT, String.valueOf(starts + 1));
	}
}
