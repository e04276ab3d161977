/*
 * Static helpers that build a MaterialDialog with an optional title, message, custom view and up
 * to two buttons, then show it and return it. Each variant ends in buildDialog, and the int
 * variants first turn their ids into strings with getString. A null or empty string leaves that
 * part out. Each button's callback forwards to a DialogInterface listener with the platform's
 * button code.
 */
package lib.frame.view.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 描述：统一使用的确认框
 */
public class DlgUtils {


    /**
     * The left button is the negative action and the right button the positive one, each added
     * only with non-empty text; the returned dialog is already showing.
     */
    public static MaterialDialog buildDialog(Context context,
                                             String title,
                                             CharSequence msg,
                                             View view,
                                             String btnLeftstr,
                                             final DialogInterface.OnClickListener listenerLeft,
                                             String btnRightstr,
                                             final DialogInterface.OnClickListener listenerRight) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {

            builder.title(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.content(msg);
        }
        if (view != null) {
            // false adds the view without wrapping it in a ScrollView.
            builder.customView(view, false);
        }

        if (!TextUtils.isEmpty(btnLeftstr)) {
            builder.negativeText(btnLeftstr);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    // With a null listener the button still shows, but no callback runs.
                    if (listenerLeft != null) {
                        // The DialogInterface button codes let existing DialogInterface listeners
                        // tell the buttons apart.
                        listenerLeft.onClick(materialDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(btnRightstr)) {
            builder.positiveText(btnRightstr);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    if (listenerRight != null) {
                        listenerRight.onClick(materialDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }

        // The builder is passed to DlgMaterial, which is shown right away.
        MaterialDialog dlg = new DlgMaterial(builder);
        dlg.show();
        return dlg;
    }

    public static MaterialDialog buildDialogRes(Context context,
                                                int title,
                                                int msg,
                                                int btnLeftstr,
                                                final DialogInterface.OnClickListener listenerLeft,
                                                int btnRightstr,
                                                final DialogInterface.OnClickListener listenerRight) {
        // Every argument is a string resource id resolved with getString, so an invalid id such as
        // 0 throws Resources.NotFoundException.
        return buildDialogNoView(context, context.getString(title), context.getString(msg), context.getString(btnLeftstr),
                listenerLeft, context.getString(btnRightstr), listenerRight);
    }

    public static MaterialDialog buildDialogNoView(Context context,
                                                   String title,
                                                   CharSequence msg,
                                                   String btnLeftstr,
                                                   final DialogInterface.OnClickListener listenerLeft,
                                                   String btnRightstr,
                                                   final DialogInterface.OnClickListener listenerRight) {
        return buildDialog(context, title, msg, null, btnLeftstr,
                listenerLeft, btnRightstr, listenerRight);
    }

    public static MaterialDialog buildDialogResLeft(Context context,
                                                    int title,
                                                    int msg,
                                                    int btnLeftstr,
                                                    final DialogInterface.OnClickListener listenerLeft) {
        return buildDialogLeft(context, context.getString(title), context.getString(msg), context.getString(btnLeftstr),
                listenerLeft);
    }

    public static MaterialDialog buildDialogLeft(Context context,
                                                 String title,
                                                 CharSequence msg,
                                                 String btnLeftstr,
                                                 final DialogInterface.OnClickListener listenerLeft) {
        // Passes null for the right text and listener, so only the left (negative) button appears.
        return buildDialogNoView(context, title, msg, btnLeftstr,
                listenerLeft, null, null);
    }


    public static MaterialDialog buildMessageRes(Context ctx, int title, int msg) {
        return buildMessage(ctx, ctx.getString(title), ctx.getString(msg));
    }

    public static MaterialDialog buildMessage(Context ctx, String title, CharSequence msg) {

        // Only a title and message are shown, with no buttons.
        return DlgUtils.buildDialogNoView(ctx, title, msg, null,
                null, null,
                null);
    }

}
