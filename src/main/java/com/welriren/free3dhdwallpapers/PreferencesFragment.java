/*
 * Shows the notification preferences as three radio buttons and saves the choice to the
 * NotificationScheduler. On creation, the button that matches the scheduler's mode is checked: 0
 * for none, 1 for daily, 2 for weekly. Pressing save enables daily or weekly reminders, or
 * disables them, according to the checked button. It then shows a confirmation toast and pops the
 * back stack to close the screen.
 */
package com.welriren.free3dhdwallpapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welriren.free3dhdwallpapers.notification.NotificationScheduler;

public class PreferencesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_preferences, container, false);

		Button save = (Button) rootView.findViewById(R.id.saveButton);
		final RadioButton radioNotificationDaily = (RadioButton) rootView.findViewById(R.id.radioNotificationDaily);
		final RadioButton radioNotificationWeekly = (RadioButton) rootView.findViewById(R.id.radioNotificationWeekly);
		final RadioButton radioNotificationNone = (RadioButton) rootView.findViewById(R.id.radioNotificationNone);
		// All three are cleared first, so an unknown mode leaves none checked.
		radioNotificationDaily.setChecked(false);
		radioNotificationWeekly.setChecked(false);
		radioNotificationNone.setChecked(false);
		// The application context is used, so the scheduler does not hold on to the activity.
		final NotificationScheduler scheduler = new NotificationScheduler(getActivity().getApplicationContext());
		switch (scheduler.getMode()) {
			case 0:
				radioNotificationNone.setChecked(true);
				break;
			case 1:
				radioNotificationDaily.setChecked(true);
				break;
			case 2:
				radioNotificationWeekly.setChecked(true);
				break;
			default:
				break;
		}
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons are tested in this order. If none is checked, the scheduler is left
				// unchanged, but the toast still shows and the screen still closes.
				if (radioNotificationDaily.isChecked()) {
					scheduler.enableDaily();
				} else if (radioNotificationWeekly.isChecked()) {
					scheduler.enableWeekly();
				} else if (radioNotificationNone.isChecked()) {
					scheduler.disable();
				}
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.preferences_successfully_saved), Toast.LENGTH_SHORT).show();
				// Assumes that this fragment was added to the activity's back stack, so the pop
				// returns to the previous screen.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the fragment as taking part in the host activity's options menu.
		setHasOptionsMenu(true);
	}

}
