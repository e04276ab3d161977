package com.sy.woaixing.page.fragment.home;

import com.sy.woaixing.base.BaseActivity2;

/**
 * Empty screen that only takes BaseActivity2's default behaviour.
 */
public class PlaceholderFragment extends BaseActivity2 {
}
