/*
 * Button whose click asks the shared data session manager to close the current data session and
 * then runs the caller's own listener. The manager is fetched once in the constructor. The close
 * is wired only through setOnClickListener, so a button that never gets a listener set sends
 * nothing.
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
 * 생성된 데이터 세션을 종료하기 위한 버튼
 * 
 *
 */
public class CloseSessionButton extends Button {

	private Logger logger = Logger.getLogger(getClass().getName());
	private IDataSessionManager manager = null;
	
	public CloseSessionButton(Context context) {
		this(context, null);
	}

	public CloseSessionButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CloseSessionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor chains to this one, so each instance looks up the manager exactly
		// once; a null result makes every later click only log an error.
		manager = DataSessionManager.getInstance();
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		if (isClickable() == false) setClickable(true);
		
		// The caller's listener is wrapped so the close goes out before it runs; passing null
		// still installs the wrapper, so a click closes without any callback.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null) {
					manager.closeDataSession();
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
