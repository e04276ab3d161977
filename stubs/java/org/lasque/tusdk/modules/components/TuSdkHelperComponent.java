/*
 * Stand-in for TuSdk's component launcher (not served): opens a page in TuFragmentActivity.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.content.Intent;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

public class TuSdkHelperComponent {

    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
        TuFragmentActivity.pending = fragment;
        activity.startActivity(new Intent(activity, TuFragmentActivity.class));
    }
}
