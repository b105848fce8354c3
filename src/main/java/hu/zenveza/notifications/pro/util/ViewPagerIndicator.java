/*
 * Draws one tappable dot per page of an attached ViewPager and lights the dot of the current page.
 * The pager must first be given through setViewPager, which makes this view its page-change
 * listener, and then refreshIndicators builds the dots. Page selections relight the dots through
 * setCurrentItem. All three callbacks are passed on to an optional outer listener. Tapping a dot
 * reads its index tag and moves the pager there.
 */
package hu.zenveza.notifications.pro.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.zenveza.notifications.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view pager indicator that shows a row of dots, one per page, and highlights the current page.
 */
public class ViewPagerIndicator extends LinearLayout implements OnPageChangeListener {
    
    private static final String logTag = "ViewPagerIndicator";
    private Context context;
    private ViewPager viewPager;
    /** The Container LinearLayout that will hold the list of indicator dots. */
    private LinearLayout indicatorContainer;
    /** Stores a list of ImageView buttons that appear at the bottom of the view pager layout. */
    private List<ImageView> indicators;
    /**
     * The outer listener that receives every pager callback after this view handles it; null means
     * none.
     */
    private OnPageChangeListener pageChangeListener;
    
    /**
     * Constructor.
     * @param context The Context object reference for this instance.
     * @param attrs The AttributeSet for this instance.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflateLayout();
    }
    
    /**
     * Each dot's tag holds its page index, so a tap jumps the pager straight to that page.
     */
    private OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            viewPager.setCurrentItem(index);
        }
    };
    
    /** Inflates this custom layout. */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The container and list are set only when an inflater is returned, and refreshIndicators
        // and setCurrentItem use both.
        if (inflater != null) {
            inflater.inflate(R.layout.view_pager_indicator, this);
            indicatorContainer = findViewById(R.id.pager_indicator_container);
            indicators = new ArrayList<>();
        }
    }
    
    /** Recreates the indicator dots. Call this method after associating a view pager object. */
    public void refreshIndicators() {
        
        // Without a pager or adapter nothing changes, and any existing dots stay as they are.
        if ((viewPager != null) && (viewPager.getAdapter() != null)) {
            indicatorContainer.removeAllViews();
            // Removing the list from itself empties it, so the list and the container start again
            // together.
            indicators.removeAll(indicators);
            // One dot fewer than the adapter count is built; with 4 pages, dots 0 to 2 appear,
            // labelled "Skip to page 1 of 4" and so on.
            int pages = viewPager.getAdapter().getCount() - 1;
            for (int i = 0; i < pages; i++) {
                ImageView imgView = new ImageView(context);
                // The lit image marks the pager's current page at build time; later changes come
                // from onPageSelected.
                if (i == viewPager.getCurrentItem()) {
                    imgView.setImageResource(R.drawable.bulb_lit);
                } else {
                    imgView.setImageResource(R.drawable.bulb_unlit);
                }
                // The index is stored as a boxed Integer, which the click listener casts back.
                imgView.setTag(i);
                imgView.setOnClickListener(clickListener);
                imgView.setContentDescription("Skip to page " + (i + 1) + " of "
                        + viewPager.getAdapter().getCount());
                indicators.add(imgView);
                indicatorContainer.addView(imgView);
            }
        }
    }
    
    /**
     * Get the ViewPager object used by this pager indicator.
     * @return viewPager The viewPager associated with this view.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }
    
    /**
     * Sets the ViewPager object used by this pager indicator.  This method does not refresh the indicator dots.  
     * Therefore, you will need to manual call {@link #refreshIndicators} before showing the dots.
     * @param viewPager The viewPager to set.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager keeps a single listener here, so this replaces whatever was set on it before.
        this.viewPager.setOnPageChangeListener(this);
    }
    
    /**
     * Get the listener associated with this view pager.
     * @return pageChangeListener The pageChangeListener associated with this view. Returns null if 
     * no listener has been associated.
     */
    public OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }
    
    /**
     * Sets the listener associated with this view pager.
     * @param pageChangeListener The pageChangeListener to set.
     */
    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
    
    /** Sets the current dot (selected) in the indicator.
     * @param currentPosition The current indicator dot position to set. */
    private void setCurrentItem(int currentPosition) {
        
        if ((viewPager != null) && (viewPager.getAdapter() != null)) {
            int pages = viewPager.getAdapter().getCount();
            // The bounds match refreshIndicators, so indicators must already hold count minus one
            // dots; a position past the last dot lights none.
            for (int i = 0; i < pages - 1; i++) {
                ImageView imgView = indicators.get(i);
                if (imgView != null) {
                    if (i == currentPosition) {
                        imgView.setImageResource(R.drawable.bulb_lit);
                    } else {
                        imgView.setImageResource(R.drawable.bulb_unlit);
                    }
                }
            }
        }
    }
    
    // *************** Overriding Listener function ***************
    
    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll-state changes leave the dots alone and are only passed on.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    
    @Override
    public void onPageSelected(int position) {
        // Dots are relit before the outer listener runs, so it sees the indicator already updated.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
}
