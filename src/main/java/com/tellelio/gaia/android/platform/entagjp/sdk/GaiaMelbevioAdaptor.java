package com.tellelio.gaia.android.platform.entagjp.sdk;

import com.tellelio.gaia.android.sdk.base.Gaia;

/**
 * The Gaia of the Melbevio platform, between Gaia and its flavours.
 */
public abstract class GaiaMelbevioAdaptor extends Gaia
{
}
