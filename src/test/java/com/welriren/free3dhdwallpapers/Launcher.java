/*
 * Starts MainActivity under Robolectric with native graphics on a 360x640 dp xhdpi screen, waits
 * until the first view with the image id has a drawable and the banner layout has a child, then
 * draws the decor view into a bitmap and saves it as a PNG. Nothing is asserted: the saved image
 * is the only output.
 */
package com.welriren.free3dhdwallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renriza.customads.AdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.renriza.customads.AdServerRule.waitFor;

/**
 * The start, not a test: runs MainActivity under Robolectric (the host, with native graphics
 * on a phone-sized screen) against the ad server stand-in, waits for the first wallpaper and the
 * banner, and writes the window to target/start.png. Run: mvn -B -ntp test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Rule
    public AdServerRule adServer = new AdServerRule();

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ImageView wallpaper = (ImageView) activity.findViewById(R.id.fragmentImageView);
        final LinearLayout banner = (LinearLayout) activity.findViewById(R.id.adLayout);
        // The image and the banner both load asynchronously, so drawing any earlier would capture
        // an empty picture or an empty banner slot.
        waitFor(() -> wallpaper.getDrawable() != null && banner.getChildCount() > 0);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which fills the configured screen,
        // and ARGB_8888 keeps full colour with alpha for the PNG.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, so the target folder must already exist
        // there, or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
