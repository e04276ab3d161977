/*
 * Stand-in for TuSdk's camera options (not served): the options only matter to TuSdk's own
 * camera; the stand-in camera is the system one.
 */
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {

    public void setSaveToAlbum(boolean value) {
    }

    public void setEnableFilters(boolean value) {
    }

    public void setShowFilterDefault(boolean value) {
    }

    public void setEnableFilterConfig(boolean value) {
    }

    public void setSaveLastFilter(boolean value) {
    }

    public void setAutoSelectGroupDefaultFilter(boolean value) {
    }

    public void setEnableFiltersHistory(boolean value) {
    }

    public void setEnableOnlineFilter(boolean value) {
    }

    public void setDisplayFiltersSubtitles(boolean value) {
    }

    public void setAutoReleaseAfterCaptured(boolean value) {
    }

    public void setEnableLongTouchCapture(boolean value) {
    }

    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}
