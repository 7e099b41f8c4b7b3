/*
 * Button that rejects the current data session through the shared data session manager when
 * clicked, then passes the click on to the caller's listener. The manager is fetched once in the
 * three-argument constructor, which the other two constructors reach by chaining. The rejecting
 * wrapper is installed only through setOnClickListener.
 */
package com.melbevio.android.p2p.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.util.logger.Logger;

public class RejectChallengeButton extends Button
{
	private Logger				logger	= Logger.getLogger(getClass().getName());
	
	private IDataSessionManager manager = null;
	
	public RejectChallengeButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		manager = DataSessionManager.getInstance();
	}

	public RejectChallengeButton(final Context context)
	{
		this(context, null);
	}

	public RejectChallengeButton(final Context context,
			final AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.buttonStyle);
	}
	
	/**
	 * Rejection is wired in only when this method is called, even with a null listener; a button
	 * whose listener is never set does nothing special on click.
	 */
	public void setOnClickListener(OnClickListener l) {
        if (!isClickable()) {
            setClickable(true);
        }

        // Reject the pending data session before forwarding the click
        super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null ) {
					manager.rejectDataSession();
				} else {
					logger.error(Logger.CODE.CHALLENGE_ERROR, "IDataSessionManager is null");
				}
				
				if(l != null)
					l.onClick(v);
			}
        });
    }
	
	@Override
	public void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
