/*
 * Button that opens a data session with the user named in a challenge when clicked, then forwards
 * the click to the caller's listener. setChallenge stores the challenge, and the click handler
 * reads it only at click time. setOnClickListener installs one inner listener that holds the
 * caller's listener. The manager comes from the shared singleton in the three-argument
 * constructor, which the shorter constructors reach by chaining.
 */
package com.melbevio.android.p2p.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.session.DataSession;
import com.melbevio.android.p2p.core.util.logger.Logger;

public class SendChallengeButton extends Button
{	
	private Logger				logger	= Logger.getLogger(getClass().getName());
	private IDataSessionManager manager = null;
	private Challenge 			mChallenge = null;
	/**
	 * One instance is kept for the button's lifetime, and each setOnClickListener call replaces
	 * only the listener it forwards to.
	 */
	private CustomOnClickListener onclickListener = new CustomOnClickListener();
	
	public SendChallengeButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		manager = DataSessionManager.getInstance();
	}

	public SendChallengeButton(final Context context)
	{
		this(context, null);
	}

	public SendChallengeButton(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.buttonStyle);
	}
	
	// Opens a data session with the challenged user, then forwards the click
	private class CustomOnClickListener implements OnClickListener
	{
		private OnClickListener listener = null;
		
		public void setListener(OnClickListener l)
		{
			listener = l;
		}
		
		@Override
		public void onClick(View v) {

			// The session opens only when both the manager and a challenge are set. Otherwise an
			// error is logged, and the click is still forwarded.
			if (manager != null && mChallenge != null) {
				manager.openDataSession(mChallenge.getUserId(), mChallenge.getNickName(), DataSession.DEFAULT_PAYLOAD);
			} else
			{
				logger.error(Logger.CODE.CHALLENGE_ERROR, "IDataSessionManager is null");
			}
			
			if(listener != null)
				listener.onClick(v);
		}   
	}
	
	public void setOnClickListener(OnClickListener l) {
        if (!isClickable()) {
            setClickable(true);
        }
        
        onclickListener.setListener(l);
        super.setOnClickListener(onclickListener);
    }
	
	public void setChallenge(Challenge myChallenge) {
		mChallenge = myChallenge;
	}
	
	@Override
	public void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
