/*
 * Stand-in for TuSdk's crop editor (not served): cuts the centre of the image to the cut size's
 * proportions, scales it to that size and hands a new file to the delegate; the source stays.
 */
package org.lasque.tusdk.impl.components.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileOutputStream;

public class TuEditTurnAndCutFragment extends TuFragment {

    private final TuSdkSize cutSize;
    private ImageSqlInfo imageSqlInfo;
    private TuEditTurnAndCutFragmentDelegate delegate;

    public interface TuEditTurnAndCutFragmentDelegate extends TuSdkComponentErrorListener {
        void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);
    }

    TuEditTurnAndCutFragment(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
    }

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onHost(Activity host) {
        super.onHost(host);
        Bitmap source = BitmapFactory.decodeFile(imageSqlInfo.path);
        if (source == null) {
            delegate.onComponentError(this, null, new Error("no image: " + imageSqlInfo.path));
            dismissActivity();
            return;
        }
        // the largest centred part with the cut size's proportions
        int width = source.getWidth();
        int height = width * cutSize.height / cutSize.width;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * cutSize.width / cutSize.height;
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, cutSize.width, cutSize.height, true);
        File file = new File(host.getCacheDir(), "cut_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            delegate.onComponentError(this, null, new Error(e));
            dismissActivity();
            return;
        }
        TuSdkResult result = new TuSdkResult();
        result.imageSqlInfo = new ImageSqlInfo();
        result.imageSqlInfo.path = file.getPath();
        delegate.onTuEditTurnAndCutFragmentEdited(this, result);
    }
}
