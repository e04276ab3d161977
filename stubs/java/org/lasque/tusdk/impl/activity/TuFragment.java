/*
 * Stand-in for TuSdk's component page (not served). TuSdkHelperComponent shows it in
 * TuFragmentActivity, which calls onHost; the page finishes that activity when dismissed.
 */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Intent;

import org.lasque.tusdk.core.TuSdkResult;

public abstract class TuFragment {

    /**
     * Reports a component's failure.
     */
    public interface TuSdkComponentErrorListener {
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    protected Activity host;

    /**
     * Called by the host activity once it is created.
     */
    public void onHost(Activity host) {
        this.host = host;
    }

    /**
     * The result of an activity the page started from its host.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void hubDismissRightNow() {
    }

    public void dismissActivity() {
        if (host != null) {
            host.finish();
        }
    }

    public void dismissActivityWithAnim() {
        dismissActivity();
    }
}
