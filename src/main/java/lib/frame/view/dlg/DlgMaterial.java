/*
 * A MaterialDialog subclass whose only constructor passes a Builder to the superclass.
 */
package lib.frame.view.dlg;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 由 Builder 构建的 MaterialDialog
 */
public class DlgMaterial extends MaterialDialog {

    public DlgMaterial(Builder builder) {
        super(builder);
    }
}
