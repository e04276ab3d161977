package lib.frame;

import java.util.ArrayList;
import java.util.List;

import lib.frame.base.BaseFrameActivity;

/**
 * A plain page for the tests to open things from; keeps the lists that reach onListLoaded.
 */
public class PageHost extends BaseFrameActivity {

    /**
     * One entry per onListLoaded call, in call order.
     */
    final List<List<String>> lists = new ArrayList<>();

    @Override
    protected void initLayout() {
        // Any layout of the module will do; the page only has to be created.
        layoutResId = R.layout.dlg_download;
    }

    @Override
    protected void onListLoaded(List<String> list) {
        lists.add(list);
    }
}
