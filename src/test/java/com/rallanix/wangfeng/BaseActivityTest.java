/*
 * Robolectric tests of the frame that BaseActivity gives each screen, driven through MainActivity:
 * the toolbar title and back arrow, the content container, the progress wheel, and starting
 * another screen. JUnit builds a new test instance for each test, and the field initializer runs
 * the full Robolectric setup, so each test gets a fresh resumed activity. A screen finished in one
 * test does not carry over to the next.
 */
package com.rallanix.wangfeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void opensWithToolbarTitleContentAndHiddenWheel() {
        assertNotNull(activity.getSupportActionBar());
        // The title comes from getPageTitle, which returns the app_name string, so this fails if
        // that resource text changes.
        assertEquals("Wangfeng", activity.topTitle.getText().toString());
        FrameLayout content = activity.findViewById(R.id.layout_base_content);
        // The layout from getContentRes must be the only child of the base content frame and fill
        // it both ways.
        assertEquals(1, content.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().height);
        // The wheel starts hidden and idle until showProgresView is called.
        assertEquals(View.GONE, activity.progressWheel.getVisibility());
        assertFalse(activity.progressWheel.isSpinning());
        assertNotNull(activity.toolbar.getNavigationIcon());
    }

    @Test
    public void backArrowClosesTheScreenThroughAppManager() {
        // Clicks each ImageButton child of the toolbar, which is how the navigation arrow is
        // reached here.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyClosesTheScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressViewShowsSpinsAndCloses() {
        // Showing and closing must switch visibility and spinning together.
        activity.showProgresView();
        assertEquals(View.VISIBLE, activity.progressWheel.getVisibility());
        assertTrue(activity.progressWheel.isSpinning());
        activity.cloesProgressView();
        assertEquals(View.GONE, activity.progressWheel.getVisibility());
        assertFalse(activity.progressWheel.isSpinning());
    }

    @Test
    public void startPagerStartsTheActivity() {
        // Robolectric does not launch the activity; the shadow records the intent, and its
        // component must name the requested class.
        activity.startPager(MainActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
