package com.melbevio.android.p2p.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;

import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.util.logger.Logger;

/**
 * 상대방이 데이터 세션 생성을 요청한 경우 사용자에게 상황을 알리는 다이얼로그 </br>
 * 아래는 사용방법에 대한 예제이다. </br></br>
 * 
 * ...</br>
 * ChallengeNoticeDialog.Builder builder = new ChallengeNoticeDialog.Builder(this);</br>
 * builder.setTitle("Confirm")</br>
 * builder.setIcon(R.drawable.icon);</br>
 * builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {</br>
 * 		@Override public void onClick(DialogInterface dialog, int which) {}</br>
 * });</br>
 * AlertDialog dialog = builder.create();</br>
 * dialog.show();</br>
 * ...</br>
 */
public class ChallengeNoticeDialog extends android.app.AlertDialog {

	private interface CustomOnClickListener extends DialogInterface.OnClickListener {
		public void setPositiveButtonListener(DialogInterface.OnClickListener l);
		public void setNegativeButtonListener(DialogInterface.OnClickListener l);
		public void setNeutralButtonListener(DialogInterface.OnClickListener l);
	}
	
	/**
	 * Each Builder makes its own listener. Each set button call stores the caller's callback for
	 * that button in it, so the dialogs of a Builder run that Builder's callbacks.
	 */
	private static CustomOnClickListener newClickListener() { return new CustomOnClickListener() {
		private Logger logger = Logger.getLogger(getClass().getName());
		private DialogInterface.OnClickListener mPositiveButtonListener = null;
		private DialogInterface.OnClickListener mNegativeButtonListener = null;
		private DialogInterface.OnClickListener mNeutralButtonListener = null;
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			logger.debug("click");
			IDataSessionManager mgr = DataSessionManager.getInstance();
			
			// Neutral and positive both accept and negative rejects. The manager call always runs
			// before the caller's callback, and any other value of which does nothing.
			switch (which)  {
			case DialogInterface.BUTTON_NEUTRAL :
				// 응답을 수락한다.
				mgr.acceptDataSession();
				if (mNeutralButtonListener != null) mNeutralButtonListener.onClick(dialog, which);
				
				break;

			case DialogInterface.BUTTON_POSITIVE :
				// 응답을 수락한다.
				mgr.acceptDataSession();
				if (mPositiveButtonListener != null) mPositiveButtonListener.onClick(dialog, which);
				
				break;

			case DialogInterface.BUTTON_NEGATIVE : 
				// 응답을 거절한다.
				mgr.rejectDataSession();
				if (mNegativeButtonListener != null) mNegativeButtonListener.onClick(dialog, which);
				
				break;
			}
		}

		public void setPositiveButtonListener(DialogInterface.OnClickListener l) {
			mPositiveButtonListener = l;
		} 
		
		public void setNegativeButtonListener(DialogInterface.OnClickListener l) {
			mNegativeButtonListener = l;
		} 
		
		public void setNeutralButtonListener(DialogInterface.OnClickListener l) {
			mNeutralButtonListener = l;
		} 
	}; }
	
	private static final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		private Logger logger = Logger.getLogger(getClass().getName());
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			logger.debug("dismiss");
		}
	};
	
	private interface CustomOnCancelListener extends DialogInterface.OnCancelListener {
		public void setOnCancelListener(DialogInterface.OnCancelListener l);
	};
	
	/**
	 * Cancelling by BACK or an outside touch counts as a refusal, so the session is rejected
	 * before the caller's cancel listener runs. Each Builder also makes its own of these.
	 */
	private static CustomOnCancelListener newCancelListener() { return new CustomOnCancelListener() {
		private Logger logger = Logger.getLogger(getClass().getName());
		private DialogInterface.OnCancelListener mOnCancelListener = null;
		
		@Override
		public void onCancel(DialogInterface dialog) {
			logger.debug("cancel");
			IDataSessionManager mgr = DataSessionManager.getInstance();
			mgr.rejectDataSession();
			
			if (mOnCancelListener != null) mOnCancelListener.onCancel(dialog);
		}

		public void setOnCancelListener(DialogInterface.OnCancelListener l) {
			mOnCancelListener = l;
		} 
	}; }
	
	private Logger logger = Logger.getLogger(getClass().getName());
	private Challenge mChallenge;

	protected ChallengeNoticeDialog(Context context) {
		super(context);
		initial(context);
	}

	protected ChallengeNoticeDialog(Context context, int theme) {
		super(context, theme);
		initial(context);
	}

	protected ChallengeNoticeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initial(context);
	}
	
	/**
	 * The challenge is read once at construction and is not refreshed later. Installing
	 * cancelListener makes a cancel reject the session.
	 */
	private void initial(Context context) {
		// 다이얼로그에 출력될 관련 정보를 불러온다.
		if (mChallenge == null) mChallenge = getChallenge();
		
		// 콜백 지정
		setOnCancelListener(newCancelListener());
		setOnDismissListener(dismissListener);
	}
	
	/**
	 * Returns null when there is no manager or the manager holds no challenge.
	 */
	private static Challenge getChallenge() {
		IDataSessionManager mgr = DataSessionManager.getInstance();
		return mgr != null ? mgr.getChallenge() : null;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}
	
	@Override
	public void setView(View view) {
		super.setView(view);
	}
	
	@Override
	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,	int viewSpacingRight, int viewSpacingBottom) {
		super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, Message msg) {
		super.setButton(whichButton, text, msg);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
		super.setButton(whichButton, text, listener);
	}
	
	@Override
	public void setIcon(int resId) {
		super.setIcon(resId);
	}

	@Override
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
	}

	/**
	 * 다이얼로그를 구성한다.
	 * 
	 * 
	 */
	public static class Builder extends android.app.AlertDialog.Builder {
		/** This Builder's own listeners, so its dialogs run its callbacks and no other Builder's. */
		private final CustomOnClickListener clickListener = newClickListener();
		private final CustomOnCancelListener cancelListener = newCancelListener();

		public Builder(Context context) {
			super(context);
		}

		/**
		 * 응답을 수락하는 버튼을 생성한다.
		 */
		public Builder setPositiveButton(int textId, final OnClickListener listener) {
			// The framework is given this Builder's clickListener, which performs the session call.
			// The caller's listener is only stored, to be run after that call.
			super.setPositiveButton(textId, clickListener);
			clickListener.setPositiveButtonListener(listener);
			return this;
		}

		/**
		 * 응답을 수락하는 버튼을 생성한다.
		 */
		public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
			super.setPositiveButton(text, clickListener);
			clickListener.setPositiveButtonListener(listener);
			return this;
		}

		/**
		 * 응답을 거절하는 버튼을 생성한다.
		 */
		public Builder setNegativeButton(int textId, final OnClickListener listener) {
			super.setNegativeButton(textId, clickListener);
			clickListener.setNegativeButtonListener(listener);
			return this;
		}

		/**
		 * 응답을 거절하는 버튼을 생성한다.
		 */
		public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
			super.setNegativeButton(text, clickListener);
			clickListener.setNegativeButtonListener(listener);
			return this;
		}

		/**
		 * 응답을 수락하는 버튼을 생성한다.
		 */
		public Builder setNeutralButton(int textId, final OnClickListener listener) {
			super.setNeutralButton(textId, clickListener);
			clickListener.setNeutralButtonListener(listener);
			return this;
		}

		/**
		 * 응답을 수락하는 버튼을 생성한다.
		 */
		public Builder setNeutralButton(CharSequence text,	final OnClickListener listener) {
			super.setNeutralButton(text, clickListener);
			clickListener.setNeutralButtonListener(listener);
			return this;
		}

		/**
		 * 다이얼로그 바깥을 터치하거나 BACK을 의해 취소하는 경우 처리되는 이벤트  
		 */
		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			// This Builder's cancelListener is registered with the framework and the caller's listener
			// is kept to be forwarded after the rejection.
			super.setOnCancelListener(cancelListener);
			cancelListener.setOnCancelListener(onCancelListener);
			return this;
		}
		
		@Override
		public AlertDialog create() {
			// super.create() builds a plain AlertDialog, so the constructors and initial of this
			// class never run for it. The callbacks are attached here instead.
			AlertDialog dialog = super.create();
			Challenge ch = getChallenge();
			
			// Without a current challenge, no message is set and no cancel or dismiss listener is
			// attached here. Cancel then rejects only if setOnCancelListener was called on this
			// Builder.
			if (ch != null) {
				// This replaces any message given to the Builder with the challenge's message.
				dialog.setMessage(ch.getMessage());
				
				// 콜백 설정
				dialog.setOnCancelListener(cancelListener);
				dialog.setOnDismissListener(dismissListener);
			}
			
			return dialog;
		}
		
		@Override
		public AlertDialog show() {
			// Show goes through this create so the challenge message and callbacks are applied.
			AlertDialog dialog = create();
			dialog.show();
			
			return dialog;
		}
	}
}
