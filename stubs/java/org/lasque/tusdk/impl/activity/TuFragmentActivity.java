/*
 * Stand-in host activity of TuSdk's pages (not served): shows the page handed to
 * TuSdkHelperComponent.
 */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TuFragmentActivity extends Activity {

    public static TuFragment pending;
    private TuFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = pending;
        pending = null;
        if (fragment == null) {
            finish();
            return;
        }
        fragment.onHost(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
