package com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita;

/**
 * Base class of the handlers that a page's JavaScript calls.
 */
public class Javascript4Proguard
{
}
