/*
 * Builds and shows a fresh AlertDialog each time show runs. The positive button reports true and
 * the negative button false through the listener, which must be set before either is pressed.
 * Cancelling the dialog, for example with back, runs neither button, so the listener hears nothing
 * then.
 */
package com.welriren.free3dhdwallpapers;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether to unlock the image; the answer goes to the listener.
 */
public class AdGate {

	public interface AdGateListener {

		void onResult(boolean unlocked);
	}

	private Activity activity;
	private AdGateListener listener;

	public AdGate(Activity activity) {
		this.activity = activity;
	}

	public void setListener(AdGateListener listener) {
		this.listener = listener;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.unlock_image));
		builder.setMessage(activity.getString(R.string.do_you_want_to_unlock_the_image));
		builder.setPositiveButton(activity.getString(R.string.unlock), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				listener.onResult(true);
			}
		});
		builder.setNegativeButton(activity.getString(android.R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				listener.onResult(false);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
