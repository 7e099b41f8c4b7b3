/*
 * Holds, in one process-wide instance, the integer resource ids for the environment, the
 * application values, the logo, game, menu, bar, close and header images and the menu buttons.
 * Each id is set through its own setter and stays 0 until set; only the four menu button ids can
 * be read back.
 */
package com.tellelio.gaia.android.sdk.util;

/**
 * The resource ids that initAll finds, kept for the viewers.
 */
public class GaiaResourceIDManager
{
	/**
	 * Created eagerly when the class loads, so _getInstance always returns the same object and
	 * never null.
	 */
	private static final GaiaResourceIDManager sInstance = new GaiaResourceIDManager();

	private int environment;
	private int applicationID;
	private int applicationFullName;
	private int applicationSiteID;
	private int gaiaLogo;
	private int gaiaLogoS;
	private int gaiaGame;
	private int gaiaGameDim;
	private int gaiaMenu;
	private int gaiaMenuDim;
	private int gaiaBar;
	private int gaiaClose;
	private int gaiaCloseDim;
	private int gaiaHeader;
	private int menuBack;
	private int menuClose;
	private int menuMygame;
	private int menuRefresh;

	public static GaiaResourceIDManager _getInstance()
	{
		return sInstance;
	}

	/**
	 * Each setter stores the id as given, with no check; a later call for the same id replaces the
	 * earlier value.
	 */
	public void _setEnvironment(int id) { environment = id; }
	public void _setApplicationID(int id) { applicationID = id; }
	public void _setApplicationFullName(int id) { applicationFullName = id; }
	public void _setApplicationSiteID(int id) { applicationSiteID = id; }
	public void _setGaiaLogo(int id) { gaiaLogo = id; }
	public void _setGaiaLogoS(int id) { gaiaLogoS = id; }
	public void _setGaiaGame(int id) { gaiaGame = id; }
	public void _setGaiaGameDim(int id) { gaiaGameDim = id; }
	public void _setGaiaMenu(int id) { gaiaMenu = id; }
	public void _setGaiaMenuDim(int id) { gaiaMenuDim = id; }
	public void _setGaiaBar(int id) { gaiaBar = id; }
	public void _setGaiaClose(int id) { gaiaClose = id; }
	public void _setGaiaCloseDim(int id) { gaiaCloseDim = id; }
	public void _setGaiaHeader(int id) { gaiaHeader = id; }
	public void _setMenuBack(int id) { menuBack = id; }
	public void _setMenuClose(int id) { menuClose = id; }
	public void _setMenuMygame(int id) { menuMygame = id; }
	public void _setMenuRefresh(int id) { menuRefresh = id; }

	/**
	 * Each getter returns 0 if its setter has not run, a value Android never uses as a valid
	 * resource id.
	 */
	public int _getMenuBack() { return menuBack; }
	public int _getMenuClose() { return menuClose; }
	public int _getMenuMygame() { return menuMygame; }
	public int _getMenuRefresh() { return menuRefresh; }
}
