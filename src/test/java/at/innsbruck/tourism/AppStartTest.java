/*
 * End-to-end tests of the app start against the local servers. Each test calls AppRun.prepare with
 * a content file, starts the splash and checks what the user sees. Lazy application loading lets
 * prepare set the URLs and reset statics before the application object exists. Native graphics
 * mode gives the screenshots real pixels.
 */
package at.innsbruck.tourism;

import android.os.Looper;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SplashActivity;
import at.innsbruck.tourism.fragments.HomeFragment;
import at.innsbruck.tourism.fragments.SliderItemFragment;
import at.innsbruck.tourism.fragments.VideoSliderItemFragment;
import at.innsbruck.tourism.network.models.Slider;
import at.innsbruck.tourism.network.models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the home teaser slider and the start's push registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void startSyncsAndShowsHomeWithTeasers() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        ActivityController<SplashActivity> splash = AppRun.startSplash();
        ProgressBar progress = splash.get().findViewById(R.id.progressBar);
        // A progress value equal to the maximum means every step the bar counts was reached before
        // the hand-over.
        assertEquals(progress.getMax(), progress.getProgress());
        AppRun.screenshot(splash.get(), "splash");

        ActivityController<MainActivity> main = AppRun.startToMain(splash);
        Fragment home = main.get().getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(home instanceof HomeFragment);
        ViewPager slider = main.get().findViewById(R.id.viewPager);
        // Teasers arrive asynchronously, so the test waits up to ten seconds before counting. Four
        // matches the teasers in the content file.
        AppRun.runUntil(() -> slider.getAdapter().getCount() > 0, 10000);
        assertEquals(4, slider.getAdapter().getCount());
        AppRun.screenshot(main.get(), "home");

        // Remembers the starting page, so the next check detects an automatic page change and not
        // just a filled slider.
        int page = slider.getCurrentItem();
        assertTrue("the slider advances by itself", AppRun.runUntil(() -> slider.getCurrentItem() != page, 10000));

        // The start registered this device with the push server under the ID that prepare wrote
        // into ANDROID_ID.
        assertTrue(AppRun.push().registrations().containsKey(AppRun.DEVICE_ID));
    }

    /** A teaser or video page whose image fails after the page left its screen shows nothing. */
    @Test
    public void teaserImageFailingAfterItsPageLeftDoesNotCrash() throws Exception {
        AppRun.prepare(AppRun.CONTENT);
        MainActivity main = AppRun.startToMain().get();
        Slider teaser = new Slider("Teaser");
        // A loopback address on port 1, where the image load is expected to fail.
        teaser.imageurl = "http://127.0.0.1:1/teaser.jpg";
        Video video = new Video("Video");
        video.imageurl = teaser.imageurl;
        FragmentManager fragments = main.getSupportFragmentManager();
        for (Fragment page : new Fragment[] {SliderItemFragment.newInstance(teaser), VideoSliderItemFragment.newInstance(video)}) {
            // Each page is added, given 100 ms of looper time to begin its image request, then
            // removed before that request fails.
            fragments.beginTransaction().add(R.id.content_main, page).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            fragments.beginTransaction().remove(page).commitNow();
        }
        // Two seconds of looper and service time let the failed loads call back. The test passes
        // as long as nothing throws.
        AppRun.runUntil(() -> false, 2000);
    }

    @Test
    public void emptyDatabaseClosesTheAppWithAToast() throws Exception {
        // The empty content file leaves nothing to show, so the app is expected to quit at the
        // splash.
        AppRun.prepare(AppRun.CONTENT_EMPTY);
        ActivityController<SplashActivity> splash = AppRun.startSplash();
        assertTrue(splash.get().isFinishing());
        // No activity of this app was started after the splash.
        assertNull(AppRun.nextStartedActivity(splash.get()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_no_listdata),
                ShadowToast.getTextOfLatestToast());
    }
}
