/*
 * Launcher activity. It sets the layout, initialises the ad library, adds the wallpaper pager on
 * first creation, wraps the layout in the ad slider and makes sure the notification alarm is
 * scheduled. The options menu swaps in the preferences screen on the back stack, and back either
 * pops it or asks before exiting.
 */
package com.welriren.free3dhdwallpapers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.renriza.customads.CustomAds;
import com.welriren.free3dhdwallpapers.notification.NotificationScheduler;
import com.welriren.free3dhdwallpapers.rating.RateUsHelper;

/**
 * The start: the wallpaper pager inside the ad slider, the notification alarm and the rate
 * prompt.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init runs on every creation, before createDialog below uses the ad library.
		CustomAds.init(getApplication());

		// Only on first creation: after recreation the fragment manager restores the pager, and
		// the rate prompt is not shown again.
		if (savedInstanceState == null) {
			ImagePagerFragment pagerFragment = new ImagePagerFragment();
			// Sent by the wallpaper notification
			String bigWallpaperName = getIntent().getStringExtra("bigWallpaperName");
			if (bigWallpaperName != null) {
				pagerFragment.setSelectedImageName(bigWallpaperName);
			}
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, pagerFragment).commit();

			final RateUsHelper rateUsHelper = new RateUsHelper(this);
			if (rateUsHelper.getShowPrompt()) {
				showRateDialog(rateUsHelper);
			}
		}
		// Moves the content set above into the ad slider, so it must follow setContentView.
		CustomAds.createDialog(this);

		NotificationScheduler scheduler = new NotificationScheduler(getApplicationContext());
		// Skipped when an alarm is already scheduled.
		if (!scheduler.isScheduled()) {
			scheduler.rescheduleIfEnabled();
		}
	}

	private void showRateDialog(final RateUsHelper rateUsHelper) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.rate_us));
		builder.setMessage(getString(R.string.do_you_like_the_app));
		builder.setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				// Opens this package's store page through the market scheme.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				rateUsHelper.dismissPrompt(false);
			}
		});
		builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				rateUsHelper.dismissPrompt(true);
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.notificationSettings) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer, new PreferencesFragment())
					.addToBackStack(null)
					.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// A back stack entry means the preferences screen is showing, so back pops it instead of
		// offering to exit.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
			return;
		}
		// The activity finishes only if the exit dialog reports onExit.
		ExitDialog exitDialog = new ExitDialog(this);
		exitDialog.setExitListener(new ExitDialog.ExitListener() {
			@Override
			public void onExit() {
				finish();
			}
		});
		exitDialog.showExitDialog();
	}
}
