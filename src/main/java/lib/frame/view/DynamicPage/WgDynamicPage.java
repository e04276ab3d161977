/*
 * Lays icons and their titles out as pages of a grid that the user swipes in a ViewPager, and
 * posts an event with the index of the clicked icon. setData stores the icons and the grid size.
 * The pages are built in rebuildPages once the view has a height, either straight from setData or
 * from the first global-layout callback. Each page is a GridView with its own DynamicPageAdapter
 * over a slice of the shared lists, and the pager adapter serves those grids in list order.
 */
package lib.frame.view.DynamicPage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lib.frame.R;
import lib.frame.adapter.FramePagerAdapter;
import lib.frame.base.AppBase;
import lib.frame.base.AppConstants;
import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;

/**dynamic page**/
public class WgDynamicPage extends LinearLayout implements
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
    public static final int DEFAULT_TYPE = 1234;
    private List<Integer> iconIds = new ArrayList<Integer>();
    private List<String> titles = new ArrayList<String>();
    private List<GridView> gridViews = new ArrayList<GridView>();
    private List<DynamicPageAdapter> adapters = new ArrayList<DynamicPageAdapter>();
    private PageAdapter pageAdapter;
    private int rows, columns;
    private int padding, gridSpacing;
    private int pageCount;
    private int type;
    private int width, height;
    private Context context;
    private AppBase app;
    private LinearLayout indexBar;
    private ViewPager viewPager;
    /**
     * Added to each grid's view id; onItemClick subtracts it again to get the page index back.
     */
    private final int baseId = 1920;

    public WgDynamicPage(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgDynamicPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgDynamicPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void rebuildPages() {
        padding = (height - context.getResources().getDimensionPixelSize(
                R.dimen.new_106px)) / 2;
        // Rounds up: with 4 columns, 2 rows and 19 icons, 19 / 8 gives 2, plus 1 for the 3 left
        // over, so 3 pages. Columns times rows must not be zero.
        pageCount = iconIds.size() / (columns * rows)
                + (iconIds.size() % (columns * rows) > 0 ? 1 : 0);
        // Old adapters drop to zero items before they are discarded, so grids still attached to
        // the pager stop reading slices of lists that setData has just refilled.
        for (int i = 0; i < adapters.size(); i++)
            adapters.get(i).reset();
        adapters.clear();
        gridViews.clear();
        // last page first, then all pages, then the first page again; no icons, no pages
        if (pageCount > 0)
            createPage(pageCount - 1);
        // With 3 pages, gridViews holds pages 2, 0, 1, 2, 0, which is five views, so the pager
        // count is pageCount + 2.
        for (int i = 0; i < pageCount; i++)
            createPage(i);
        if (pageCount > 0)
            createPage(0);

        if (pageAdapter == null) {
            pageAdapter = new PageAdapter();
        }
        // Setting the adapter again, even the same instance, makes the pager reload its pages from
        // the rebuilt gridViews.
        viewPager.setAdapter(pageAdapter);
    }

    private void createPage(int i) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        DynamicPageAdapter adapterDynamic = new DynamicPageAdapter(context);
        // Page 2 of 19 icons at 8 per page starts at 16; 19 - 16 = 3 is not over 8, so the page
        // ends at 19 and holds 3 icons, while full pages end at (i + 1) times 8.
        int startIndex = i * (columns * rows);
        int endIndex = iconIds.size() - startIndex > columns * rows ? (i + 1)
                * (columns * rows) : iconIds.size();
        // subList returns views of the field lists, not copies, and titles must be at least as
        // long as iconIds.
        adapterDynamic.setData(iconIds.subList(startIndex, endIndex),
                titles.subList(startIndex, endIndex));
        gridView.setAdapter(adapterDynamic);
        // the id encodes the page index for click handling
        gridView.setId(i + baseId);
        gridView.setOnItemClickListener(this);

        gridViews.add(gridView);
        adapters.add(adapterDynamic);

    }

    /**
     * Each icon gets an empty title, and the list overload then builds the pages.
     */
    public void setData(int type, int numColumn, int line, int[] iconIds) {
        this.type = type;
        columns = numColumn;
        rows = line;

        this.iconIds.clear();
        this.titles.clear();
        for (int id : iconIds) {
            this.iconIds.add(id);
            this.titles.add("");
        }
        // Passing the field lists themselves lets the identity checks in that overload skip the
        // copy.
        setData(type, numColumn, line, this.iconIds, this.titles);
    }

    public void setData(int type, int numColumn, int line, List<Integer> iconIds) {
        this.type = type;
        columns = numColumn;
        rows = line;

        this.iconIds.clear();
        this.iconIds.addAll(iconIds);
        this.titles.clear();
        for (int i = 0; i < this.iconIds.size(); i++)
            this.titles.add("");
        setData(type, numColumn, line, this.iconIds, this.titles);
    }

    public void setData(int type, int numColumn, int line,
                        List<Integer> iconIds, List<String> titles) {
        this.type = type;
        columns = numColumn;
        rows = line;

        // The copy is skipped for the same list because clearing the field first would empty the
        // source before addAll.
        if (iconIds != this.iconIds) {
            this.iconIds.clear();
            this.iconIds.addAll(iconIds);
        }
        if (titles != this.titles) {
            this.titles.clear();
            this.titles.addAll(titles);
        }
        // Before the first layout the height is 0, so invalidate asks for a pass and
        // onGlobalLayout builds the pages once the size is known.
        if (height == 0)
            invalidate();
        else
            rebuildPages();
    }

    /**
     * titles must have at least iconIds.length entries.
     */
    public void setData(int type, int numColumn, int line, int[] iconIds,
                        String[] titles) {
        this.type = type;
        columns = numColumn;
        rows = line;

        this.iconIds.clear();
        this.titles.clear();
        for (int i = 0; i < iconIds.length; i++) {
            this.iconIds.add(iconIds[i]);
            this.titles.add(titles[i]);
        }
        setData(type, numColumn, line, this.iconIds, this.titles);
    }

    private class PageAdapter extends FramePagerAdapter {

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The pager can ask to destroy a position past the end of a rebuilt, shorter list.
            if (position < gridViews.size())
                ((ViewPager) container).removeView(gridViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(gridViews.get(position));
            // The grid itself is the page object, and isViewFromObject matches it by identity.
            return gridViews.get(position);
        }

    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.wg_dynamic_page, this);
        viewPager = (ViewPager) findViewById(R.id.wg_dynamic_page_viewpager);
        indexBar = (LinearLayout) findViewById(R.id.wg_dynamic_page_index_bar);
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass but records the size only once, so later resizes do not
        // rebuild the pages or recompute padding. Laid out before setData, it only records the
        // size, and setData builds the pages.
        if (height == 0) {
            width = getWidth();
            height = getHeight();
            // Columns and rows stay 0 until setData runs, so nothing is built before that.
            if (height > 0 && columns * rows > 0) {
                rebuildPages();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell index is page times cells per page plus position: position 1 on page 2 at 8 per
        // page gives 17. The wrap copies carry their real page's id, so they map to the same
        // indexes.
        Object[] para={type, (parent.getId() - baseId)
                * (columns * rows) + position};
        // Subscribers receive the array as [type, index] in an EventBase tagged EVENT_EXTRA.
        EventBus.getDefault().post(new EventBase(AppConstants.EVENT_EXTRA,para));

    }


}
