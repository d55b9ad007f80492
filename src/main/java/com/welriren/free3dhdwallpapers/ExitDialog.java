/*
 * Shows a confirmation alert with an exit button and a "no" button. The exit button calls the
 * registered ExitListener, if one is set, and the "no" button only closes the dialog. The listener
 * is read when the button is clicked, so setExitListener can be called before or after
 * showExitDialog. Without a listener, confirming just closes the dialog.
 */
package com.welriren.free3dhdwallpapers;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class ExitDialog {

	public interface ExitListener {

		void onExit();
	}

	private AppCompatActivity activity;
	private ExitListener exitListener;

	public ExitDialog(AppCompatActivity activity) {
		this.activity = activity;
	}

	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.exit));
		builder.setMessage(activity.getString(R.string.do_you_really_want_to_exit));
		builder.setPositiveButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				if (exitListener != null) {
					exitListener.onExit();
				}
			}
		});
		// The handler is empty; AlertDialog buttons dismiss the dialog on their own.
		builder.setNegativeButton(activity.getString(android.R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setExitListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}
}
