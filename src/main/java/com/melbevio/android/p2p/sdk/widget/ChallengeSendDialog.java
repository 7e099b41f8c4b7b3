/*
 * Dialog for asking another user to open a data session. The caller first stores the target user,
 * nickname, message and payload in the shared data session manager through setOpenDataSession,
 * then builds the dialog with Builder. Builder hands every button to its own click listener: a
 * positive or neutral click reads the stored challenge and payload back and calls openDataSession,
 * then runs the caller's callback. A negative click or a cancel only forwards to the caller. The
 * stored values must therefore be set before a positive or neutral click.
 */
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

public class ChallengeSendDialog extends android.app.AlertDialog {

	private interface CustomOnClickListener extends DialogInterface.OnClickListener {
		public void setPositiveButtonListener(DialogInterface.OnClickListener l);
		public void setNegativeButtonListener(DialogInterface.OnClickListener l);
		public void setNeutralButtonListener(DialogInterface.OnClickListener l);
	}

	/**
	 * Each Builder makes its own listener, so the last set button call of a Builder for each
	 * button decides that callback for the dialogs of that Builder.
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
			// The challenge is read at click time, not when the dialog was built, so the values
			// from the most recent setOpenDataSession before the click are the ones used.
			Challenge chg = mgr.getChallenge();
			
			// A which value that matches none of the three button constants does nothing, not even
			// the caller's callback.
			switch (which)  {
			case DialogInterface.BUTTON_NEUTRAL :
				// Neutral behaves like positive: the session is opened with the stored user id,
				// nickname and payload, and only then does the caller's neutral callback run.
				mgr.openDataSession(chg.getUserId(), chg.getNickName(), mgr.getPayload());
				if (mNeutralButtonListener != null) mNeutralButtonListener.onClick(dialog, which);
				
				break;

			case DialogInterface.BUTTON_POSITIVE :
				mgr.openDataSession(chg.getUserId(), chg.getNickName(), mgr.getPayload());
				if (mPositiveButtonListener != null) mPositiveButtonListener.onClick(dialog, which);
				
				break;

			case DialogInterface.BUTTON_NEGATIVE : 
				// A negative click sends nothing to the manager, so declining here just lets the
				// caller react.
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
	
	/**
	 * One instance is shared by every dialog of this class, which is harmless because it holds no
	 * per-dialog state and only logs.
	 */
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

	private static CustomOnCancelListener newCancelListener() { return new CustomOnCancelListener() {
		private Logger logger = Logger.getLogger(getClass().getName());
		private DialogInterface.OnCancelListener mOnCancelListener = null;
		
		@Override
		public void onCancel(DialogInterface dialog) {
			logger.debug("cancel");
			// Cancelling sends nothing to the manager; only a caller listener stored through
			// Builder.setOnCancelListener is run, if any.
			if (mOnCancelListener != null) mOnCancelListener.onCancel(dialog);
		}

		public void setOnCancelListener(DialogInterface.OnCancelListener l) {
			mOnCancelListener = l;
		} 
	}; }
	
	private Logger logger = Logger.getLogger(getClass().getName());
	private Challenge mChallenge = null;
	private int mPayload = -1;

	protected ChallengeSendDialog(Context context) {
		super(context);
		initial(context);
	}

	protected ChallengeSendDialog(Context context, int theme) {
		super(context, theme);
		initial(context);
	}

	protected ChallengeSendDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initial(context);
	}
	
	/**
	 * Only the protected constructors reach this, so it gives each directly built dialog a fresh
	 * cancel listener that has no caller listener to forward to.
	 */
	private void initial(Context context) {
		// 콜백 설정
		setOnCancelListener(newCancelListener());
		setOnDismissListener(dismissListener);
	}
	
	public static void setOpenDataSession(String strUserName, String strNickName, int payload) {
		setOpenDataSession(strUserName, strNickName, "", payload);
	}
	
	/**
	 * The values go into the process-wide manager, not into the dialog. Any reader of getChallenge
	 * or getPayload therefore sees them, and a later call overwrites them. When getInstance
	 * returns null, nothing is stored and nothing is reported.
	 */
	public static void setOpenDataSession(String strUserName, String strNickName, String strMessage, int payload) {
		IDataSessionManager ds = DataSessionManager.getInstance();
		if (ds != null) {
			ds.setChallenge(new Challenge(strUserName, strNickName, strMessage));
			ds.setPayload(payload);
		}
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
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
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
	
	public static class Builder extends android.app.AlertDialog.Builder {
		/** This Builder's own listeners, so its dialogs run its callbacks and no other Builder's. */
		private final CustomOnClickListener clickListener = newClickListener();
		private final CustomOnCancelListener cancelListener = newCancelListener();

		public Builder(Context context) {
			super(context);
		}

		public Builder setPositiveButton(int textId, final OnClickListener listener) {
			// The framework is given this Builder's clickListener, which opens the session, and
			// the caller's listener is only stored to run after it; a null listener still leaves
			// the button opening the session.
			super.setPositiveButton(textId, clickListener);
			clickListener.setPositiveButtonListener(listener);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
			super.setPositiveButton(text, clickListener);
			clickListener.setPositiveButtonListener(listener);
			return this;
		}

		public Builder setNegativeButton(int textId, final OnClickListener listener) {
			// The negative button is routed through the same clickListener, but its case only
			// forwards to the stored caller listener.
			super.setNegativeButton(textId, clickListener);
			clickListener.setNegativeButtonListener(listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
			super.setNegativeButton(text, clickListener);
			clickListener.setNegativeButtonListener(listener);
			return this;
		}

		public Builder setNeutralButton(int textId, final OnClickListener listener) {
			super.setNeutralButton(textId, clickListener);
			clickListener.setNeutralButtonListener(listener);
			return this;
		}

		public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
			super.setNeutralButton(text, clickListener);
			clickListener.setNeutralButtonListener(listener);
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			// The framework keeps this Builder's cancelListener and the caller's listener is
			// stored inside it to be forwarded on cancel.
			super.setOnCancelListener(cancelListener);
			cancelListener.setOnCancelListener(onCancelListener);
			return this;
		}
		
		public Builder setOpenDataSession(String strUserName, String strNickName, int payload) {
			// Writes the shared manager state right away, not at create, and returns this for
			// chaining; for a message other than empty, use the static four-argument form.
			ChallengeSendDialog.setOpenDataSession(strUserName, strNickName, payload);
			return this;
		}
		
		@Override
		public AlertDialog create() {
			AlertDialog dialog = super.create();
			
			// 콜백 설정
			dialog.setOnCancelListener(cancelListener);
			// Both listeners are set on the built dialog again, so they are in place even when the
			// Builder's setOnCancelListener was never called; a cancel then only logs.
			dialog.setOnDismissListener(dismissListener);
			
			return dialog;
		}
		
		@Override
		public AlertDialog show() {
			// Goes through this class's create so the listeners are attached before the dialog
			// appears.
			AlertDialog dialog = create();
			dialog.show();
			
			return dialog;
		}
	}
}
