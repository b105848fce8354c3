/*
 * Tests the dot indicator bound to a ViewPager. refreshIndicators fills the
 * pager_indicator_container row with ImageView dots, showing bulb_lit for the current page and
 * bulb_unlit for the others. Tapping a dot moves the pager and forwards onPageSelected to the
 * listener set on the indicator. It then relights the dots to match the new page.
 */
package hu.zenveza.notifications.pro.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.zenveza.notifications.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built from an empty attribute set, so the indicator runs with no XML attributes.
     */
    private final ViewPagerIndicator indicator = new ViewPagerIndicator(context, Robolectric.buildAttributeSet().build());
    /**
     * Looked up once at construction, so the indicator must create this row in its constructor and
     * refill the same LinearLayout on each refresh.
     */
    private final LinearLayout dots = indicator.findViewById(R.id.pager_indicator_container);

    private int bulb(int dot) {
        // Returns the drawable resource id that a dot's image was created from, which lets the
        // test tell lit dots from unlit ones.
        return shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsDotsAndTurnsPagerOnTap() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // One-element array so the anonymous listener can record the selected page; -1 means no
        // selection has happened yet.
        final int[] selected = {-1};
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });
        indicator.refreshIndicators();
        // Expects three dots for the four-page adapter above, with dot 0 lit because the pager
        // starts on page 0.
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.bulb_lit, bulb(0));
        assertEquals(R.drawable.bulb_unlit, bulb(1));

        // Tapping dot 2 must set the pager to page 2, notify the listener with 2, and move the lit
        // bulb from dot 0 to dot 2.
        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertEquals(R.drawable.bulb_unlit, bulb(0));
        assertEquals(R.drawable.bulb_lit, bulb(2));
    }

    @Test
    public void withoutPagerRefreshLeavesRowEmpty() {
        // With no pager set, refresh must leave the row empty and must not fail.
        indicator.refreshIndicators();
        assertEquals(0, dots.getChildCount());
    }
}
