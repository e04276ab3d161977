package com.sy.woaixing.page.fragment.home;

import com.sy.woaixing.base.AppBaseFragment;

/**
 * Empty screen that only takes AppBaseFragment's default behaviour.
 */
public class PlaceholderFragment extends AppBaseFragment {
}
