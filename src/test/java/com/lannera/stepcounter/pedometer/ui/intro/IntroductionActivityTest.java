/*
 * Drives the intro screen through the app's launcher intent under Robolectric. It pages through
 * the pager with the next button and checks the title on screen and the button text, then checks
 * which screen each later launch opens. Paging relies on turnPage to finish each smooth scroll and
 * on currentTitle to find the page the pager rests on. assertStarted reads the next activity the
 * shadow recorded.
 */
package com.lannera.stepcounter.pedometer.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.viewpager.widget.ViewPager;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.login.LoginActivity;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void launcherShowsIntroOnceThenRoutesByProfile() {
        // Resolving the launcher intent from the package manager, rather than naming the class,
        // also proves the manifest makes the intro the launch entry, as the assertion after the
        // build checks.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lannera.stepcounter.pedometer");
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, launcher).setup().get();
        assertEquals(IntroductionActivity.class.getName(), launcher.getComponent().getClassName());
        ViewPager pager = intro.findViewById(R.id.pager);
        TextView next = intro.findViewById(R.id.txtNext);
        assertEquals("Fitness Finder", currentTitle(pager));
        assertEquals("Next", next.getText().toString());

        // Two turns move from the first page to the third, where the button reads Start instead of
        // Next.
        turnPage(next);
        turnPage(next);
        assertEquals("Performance", currentTitle(pager));
        assertEquals("Start", next.getText().toString());

        // On that page the same button leaves for login and finishes the intro.
        next.performClick();
        assertStarted(intro, LoginActivity.class);
        assertTrue(intro.isFinishing());

        // A second start skips the intro; with a complete profile it opens the main screen.
        assertStarted(Robolectric.buildActivity(IntroductionActivity.class, launcher).setup().get(), LoginActivity.class);
        // The profile flag lives in shared preferences, so setting it here changes where the next
        // launch routes.
        StepCountSharedPreference.getInstance(intro).putBoolean("isProfileComplete", true);
        assertStarted(Robolectric.buildActivity(IntroductionActivity.class, launcher).setup().get(), Navigation_Activity.class);
    }

    @Test
    public void skipOpensLogin() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        intro.findViewById(R.id.txtSkip).performClick();
        assertStarted(intro, LoginActivity.class);
    }

    // Robolectric lays the window out but draws no frames; a drawn frame lets the pager's smooth
    // scroll run to its end, as on a phone.
    private static void turnPage(View next) {
        next.performClick();
        // Advancing the main looper clock by a second lets the scroll's duration pass before the
        // frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = next.getRootView();
        // The bitmap must match the laid-out decor size. Drawing calls the pager's computeScroll,
        // which moves it on to the scroller's end position.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    // The page on screen is the child the pager has scrolled to.
    private static String currentTitle(ViewPager pager) {
        // Pages sit side by side, each at its own left offset, so the page whose left edge equals
        // the scroll offset is the one fully shown. In mid-scroll no page matches and null comes
        // back.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX())
                return ((TextView) page.findViewById(R.id.txt_title)).getText().toString();
        }
        return null;
    }
}
