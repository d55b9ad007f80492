package com.welriren.free3dhdwallpapers;

import android.widget.LinearLayout;

import com.renriza.customads.AdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.renriza.customads.AdServerRule.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AdServerRule adServer = new AdServerRule();

    @Test
    public void launchShowsPagerInDrawerWithBanner() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
        waitFor(() -> adLayout.getChildCount() > 0);
        assertEquals(1, adLayout.getChildCount());
    }
}
