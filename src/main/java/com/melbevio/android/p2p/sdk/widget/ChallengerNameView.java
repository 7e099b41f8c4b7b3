/*
 * Text view that shows the nickname of the other party in the current data session. On each draw
 * it reads the challenge from the shared manager again and sets its text to that nickname, so the
 * display follows whatever challenge the manager holds at that moment.
 */
package com.melbevio.android.p2p.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.util.logger.Logger;

/**
 * 데이터 세션 관련 상대방의 닉네임을 보여주는 텍스트뷰
 * 
 *
 */
public class ChallengerNameView extends TextView {

	private Logger logger = Logger.getLogger(getClass().getName());
	private Challenge mChallenge = null;

	public ChallengerNameView(Context context) {
		this(context, null);
	}

	public ChallengerNameView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public ChallengerNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getMemberId() {
		// Reflects the challenge read at the most recent draw; it is null before the first draw or
		// when no challenge was found.
		return mChallenge == null ? null : mChallenge.getUserId();
	}

	private void readChallengeFromDataSessionManager() {
		IDataSessionManager mgr = DataSessionManager.getInstance();
		if (mgr != null) {
			mChallenge = mgr.getChallenge();
		} else {
			mChallenge = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The challenge is read again on every draw; when none is found, the previous text stays
		// and only an error is logged.
		readChallengeFromDataSessionManager();
		if (mChallenge != null) {
			setText(mChallenge.getNickName());
		} else {
			logger.error(Logger.CODE.CHALLENGE_ERROR, "challenge is null");
		}
		
		super.onDraw(canvas);
	}
}
