/*
 * Stand-in for TuSdk's crop editor options (not served): only the cut size is used.
 */
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuEditTurnAndCutOption {

    private TuSdkSize cutSize;

    public void setEnableFilters(boolean value) {
    }

    public void setEnableFiltersHistory(boolean value) {
    }

    public void setEnableOnlineFilter(boolean value) {
    }

    public void setDisplayFiltersSubtitles(boolean value) {
    }

    public void setCutSize(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    public void setAutoRemoveTemp(boolean value) {
    }

    public void setShowResultPreview(boolean value) {
    }

    public void setSaveToTemp(boolean value) {
    }

    public void setSaveToAlbum(boolean value) {
    }

    public void setSaveToAlbumName(String name) {
    }

    public TuEditTurnAndCutFragment fragment() {
        return new TuEditTurnAndCutFragment(cutSize);
    }
}
