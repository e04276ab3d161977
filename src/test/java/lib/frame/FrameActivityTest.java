/*
 * Checks BaseFrameActivity and BaseFragment: the order of the setup hooks, @BindView field binding
 * and click routing, and delivery of EventBase posts on the default EventBus by activity tag and
 * by type. HostActivity and PageFragment record each hook, click and dispatched event type into
 * lists, which the tests compare with exact expected sequences. Other tests cover a fragment
 * restored after recreate and WgDynamicPage given no icons or given icons after layout. Delivery
 * goes through the main looper, so tests idle it after each post.
 */
package lib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.frame.base.AppBase;
import lib.frame.base.AppConstants;
import lib.frame.base.BaseFragment;
import lib.frame.base.BaseFrameActivity;
import lib.frame.bean.EventBase;
import lib.frame.module.ui.BindView;
import lib.frame.view.DynamicPage.WgDynamicPage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class FrameActivityTest {

    /**
     * Every hook override appends a marker, so one list shows the order the base class calls them
     * in.
     */
    public static class HostActivity extends BaseFrameActivity {
        final List<String> calls = new ArrayList<>();
        final List<Object> events = new ArrayList<>();
        View clicked;

        /**
         * With click set, clicks on this view go to onClick below.
         */
        @BindView(id = R.id.dlg_download_title, click = true)
        TextView title;
        @BindView(id = R.id.dlg_download_percent)
        TextView percent;

        @Override
        public void onReceiveData(String key, Object[] values) {
            calls.add("data");
        }

        @Override
        protected void initLayout() {
            calls.add("layout");
            // The layout is chosen inside initLayout; the later markers show that binding uses it
            // before findViews runs.
            layoutResId = R.layout.dlg_download;
        }

        @Override
        protected void findViews() {
            // Records "findViews" only if the bound field is already set when this hook runs, so
            // the order test also checks that binding came first.
            calls.add(title != null ? "findViews" : "unbound");
        }

        @Override
        protected void onPreInit() {
            calls.add("pre");
        }

        @Override
        protected void initViews() {
            calls.add("views");
        }

        @Override
        protected void initSettings() {
            calls.add("settings");
        }

        @Override
        protected void bindListeners() {
            calls.add("listeners");
        }

        @Override
        protected void onPostInit() {
            calls.add("post");
        }

        @Override
        public void onClick(View v) {
            clicked = v;
        }

        @Override
        public void dispatchEvent(int type, Object[] objs) {
            events.add(type);
            // The type is recorded first, then super runs so the base class's own handling still
            // happens.
            super.dispatchEvent(type, objs);
        }
    }

    public static class PageFragment extends BaseFragment {
        final List<Integer> events = new ArrayList<>();
        View clicked;

        @BindView(id = R.id.dlg_download_title, click = true)
        TextView title;

        @Override
        protected void initLayoutId() {
            layoutResId = R.layout.dlg_download;
        }

        @Override
        public void onClick(View v) {
            clicked = v;
            // The toast is what the restored-fragment test reads to show the fragment still works
            // after recreation.
            showToast("点了");
        }

        @Override
        public void dispatchEvent(int type, Object[] objs) {
            // No call to super: the fragment only records the type.
            events.add(type);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityInflatesItsLayoutBindsViewsAndRoutesClicks() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // data comes before layout, and binding comes between layout and findViews; post is last.
        assertEquals(Arrays.asList("data", "layout", "findViews", "pre", "views", "settings", "listeners", "post"), activity.calls);
        activity.title.performClick();
        assertSame(activity.title, activity.clicked);
        // a field bound without click gets no listener
        assertFalse(activity.percent.hasOnClickListeners());
    }

    @Test
    public void fragmentInItGetsTheSameBinding() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A container with a generated id becomes the content view so the fragment can be added by
        // that id.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction at once, so the fragment's fields are bound before the
        // click.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        fragment.title.performClick();
        assertSame(fragment.title, fragment.clicked);
    }

    @Test
    public void eventsReachPagesByTagAndType() {
        ActivityController<HostActivity> first = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity second = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The first activity is paused while the second stays resumed; the two differ only in that
        // state and their tags.
        first.pause();
        HostActivity paused = first.get();
        String secondTag = ((AppBase) second.getApplication()).getActivityTag(second);

        // a tagged event reaches only the page with that tag
        EventBus.getDefault().post(new EventBase(7, secondTag, new Object[0]));
        // Idling runs any delivery queued on the main looper before the checks.
        idle();
        assertEquals(Arrays.asList((Object) 7), second.events);
        assertTrue(paused.events.isEmpty());

        // an untagged event below EVENT_CLOSE reaches every page, paused or not
        EventBus.getDefault().post(new EventBase(8));
        idle();
        // The paused page gets type 8 as well; the second page's copy is checked at the end.
        assertEquals(Arrays.asList((Object) 8), paused.events);

        // EVENT_CLOSE and above reach only resumed pages
        EventBus.getDefault().post(new EventBase(AppConstants.EVENT_EXTRA));
        idle();
        // The paused list still holds only 8.
        assertEquals(Arrays.asList((Object) 8), paused.events);
        // The resumed page got all three, in the order they were posted.
        assertEquals(Arrays.asList((Object) 7, 8, AppConstants.EVENT_EXTRA), second.events);
    }

    @Test
    public void fragmentEventsFollowTheActivityTag() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        PageFragment fragment = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        String tag = ((AppBase) activity.getApplication()).getActivityTag(activity);

        // Tag "other" matches neither page, so only type 4, carrying the activity's own tag,
        // reaches the fragment.
        EventBus.getDefault().post(new EventBase(3, "other", new Object[0]));
        EventBus.getDefault().post(new EventBase(4, tag, new Object[0]));
        idle();
        assertEquals(Arrays.asList(4), fragment.events);
    }

    @Test
    public void restoredFragmentShowsToastsAndGetsItsPageEvents() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Added by tag with no container, so after recreation it can be found again by that tag.
        controller.get().getSupportFragmentManager().beginTransaction().add(new PageFragment(), "page").commitNow();
        // recreate destroys and rebuilds the activity; the fragment manager restores a new
        // PageFragment instance under the same tag.
        controller.recreate();
        HostActivity activity = controller.get();
        PageFragment fragment = (PageFragment) activity.getSupportFragmentManager().findFragmentByTag("page");

        fragment.title.performClick();
        assertEquals("点了", ShadowToast.getTextOfLatestToast());
        // The tag is taken from the new activity, and the restored fragment must receive the event
        // under it.
        EventBus.getDefault().post(new EventBase(4, ((AppBase) activity.getApplication()).getActivityTag(activity), new Object[0]));
        idle();
        assertEquals(Arrays.asList(4), fragment.events);
    }

    @Test
    public void dynamicPageLaidOutBeforeItsDataOrWithNoIconsBuildsWhatItGets() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        WgDynamicPage page = new WgDynamicPage(activity);
        activity.setContentView(page);
        // Idling first lets the page be laid out before any data arrives.
        idle();
        // An empty icon array gives an adapter with no pages.
        page.setData(1, 4, 2, new int[0]);
        ViewPager pager = page.findViewById(R.id.wg_dynamic_page_viewpager);
        assertEquals(0, pager.getAdapter().getCount());
        // one page of three icons, with the wrap-around copies before and after it
        page.setData(1, 4, 2, new int[]{1, 2, 3});
        // Three icons give an adapter count of 3.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void closeEventFinishesTheResumedPage() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // An untagged close event reaches the resumed page and makes it finish.
        EventBus.getDefault().post(new EventBase(AppConstants.EVENT_CLOSE));
        idle();
        assertTrue(activity.isFinishing());
    }
}
