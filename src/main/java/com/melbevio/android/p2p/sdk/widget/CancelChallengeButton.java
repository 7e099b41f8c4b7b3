/*
 * Button whose click asks the shared data session manager to reject the pending data session
 * request and then runs the caller's own listener. The manager is fetched once in the constructor.
 * The rejection is wired only through setOnClickListener, so a button that never gets a listener
 * set sends nothing.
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

/**
 * 데이터 세션 생성 요청에 대한 응답(거부)을 보내는 버튼 
 * 
 *
 */
public class CancelChallengeButton extends Button {

	private Logger logger = Logger.getLogger(getClass().getName());
	private IDataSessionManager manager = null;
	
	public CancelChallengeButton(Context context) {
		this(context, null);
	}

	public CancelChallengeButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CancelChallengeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor chains to this one, so each instance looks up the manager exactly
		// once; a null result makes every later click only log an error.
		manager = DataSessionManager.getInstance();
	}
	
	@Override
	public void setOnClickListener(final OnClickListener l) {
		if (isClickable() == false) setClickable(true);
		
		// The caller's listener is wrapped so the rejection goes out before it runs; passing null
		// still installs the wrapper, so a click rejects without any callback.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null) {
					manager.rejectDataSession();
				} else {
					logger.error(Logger.CODE.CHALLENGE_ERROR, "IDataSessionManager is null");
				}
				
				if (l != null) l.onClick(v);
			}
		});
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
