/*
 * Stand-in for the 360 game SDK (a sign-in and pay service): the activity that its intents name.
 */
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity
{
}
