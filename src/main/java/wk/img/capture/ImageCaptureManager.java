/*
 * Runs photo capture, optional crop editing and album launching through the TuSdk camera and
 * turn-and-cut components, held as a process-wide singleton. openCamera presents the camera with
 * this object as delegate. A capture goes on to the editor when both crop values are positive, and
 * otherwise is moved straight to AppConstants.avatarDir. An edited image is moved to
 * AppConstants.storageDir. Each moved file is posted on the EventBus with the current actTag, so
 * the crop values set before opening decide which path a shot takes.
 */
package wk.img.capture;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.frame.base.AppBase;
import lib.frame.base.AppConstants;
import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.FileUtils;
import lib.frame.util.MediaUtils;
import lib.frame.util.LogUtil;
import lib.frame.util.ViewUtil;
import lib.imgs.R;

import org.greenrobot.eventbus.EventBus;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

import wk.img.album.activity.WkAlbumBaseActivity;

/**
 * 裁剪拍照
 */

public class ImageCaptureManager implements TuCameraFragment.TuCameraFragmentDelegate, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    /**
     * Created by getInstance from the first context passed to it; contexts passed in later calls
     * are ignored.
     */
    private static ImageCaptureManager instance = null;

    private Context context;
    private AppBase appBase;

    /**
     * Attached to each posted event; openAlbum without a tag resets it to empty.
     */
    private String actTag = "";

    private TuCameraFragment cameraFragment = null;
    private TuEditTurnAndCutFragment editFragment = null;
    private TuSdkHelperComponent helperComponent = null;

    /**
     * Crop ratio: both values must be positive for a capture to go to the editor, and cropX also
     * divides the cut height in openEditor.
     */
    private int cropX;
    private int cropY;

    private String logTag = "LogicImgTutu";
    /**
     * Width in pixels of the editor's cut output; the height follows the crop ratio.
     */
    private int cutSize = 640;

    private ImageCaptureManager(Context context) {
        this.context = context;

        this.appBase = (AppBase) this.context.getApplicationContext();
    }

    public void setActTag(String actTag) {
        this.actTag = actTag;
    }

    public String getActTag() {
        return actTag;
    }

    protected void log(Object object) {
        if (AppBase.DEBUG) {
            LogUtil.log(logTag, logTag + "   " + object);
            LogUtil.log(AppBase.TAG, logTag + "    " + object);
        }
    }

    public static ImageCaptureManager getInstance(Context context) {
        if (instance == null)
            instance = new ImageCaptureManager(context);
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void openAlbum(String actTag, int maxChoiceCount, int cropX, int cropY) {
        this.actTag = actTag;

        // With more than one choice allowed, the crop values are passed as 0 so the album does not
        // crop.
        if (maxChoiceCount > 1) {// 多选状态则不支持裁剪
            cropX = 0;
            cropY = 0;
        }

        // The album activity receives a leading 0, the choice limit and the crop size, in that
        // order.
        Object[] objects = new Object[]{0, maxChoiceCount, cropX, cropY};
        this.context = appBase.getCurrentActivity();
        appBase.openActivity(WkAlbumBaseActivity.class, "", objects);
    }

    public void openAlbum(int maxChoiceCount, int cropX, int cropY) {
        this.actTag = "";

        if (maxChoiceCount > 1) {// 多选状态则不支持裁剪
            cropX = 0;
            cropY = 0;
        }

        Object[] objects = new Object[]{0, maxChoiceCount, cropX, cropY};
        this.context = appBase.getCurrentActivity();
        appBase.openActivity(WkAlbumBaseActivity.class, "", objects);
    }

    /**
     * Crop values are set before openCamera, since the capture callback reads them to choose
     * between the editor and a direct move.
     */
    public void setCropSize(int x, int y) {
        this.cropX = x;
        this.cropY = y;
        this.openCamera();
    }

    /**
     * Wraps a file path in an ImageSqlInfo so an existing image goes through the same editor flow
     * as a capture.
     */
    public void startEdit(String path, int x, int y) {
        this.cropX = x;
        this.cropY = y;
        ImageSqlInfo result = new ImageSqlInfo();
        result.path = path;
        this.openEditor(result);
    }

    public void openCamera() {
        TuCameraOption option = new TuCameraOption();
        option.setSaveToAlbum(true); // 是否保存到系统相册
        option.setEnableFilters(true); // 是否开启滤镜
        option.setShowFilterDefault(true); // 是否选择默认滤镜
        option.setEnableFilterConfig(false); // 是否开启对比度调节
        option.setSaveLastFilter(true); // 是否保存最后一次浏览的滤镜 (下次使用直接应用)
        option.setAutoSelectGroupDefaultFilter(true); // 是否自动选择第一个滤镜分组的默认滤镜
        option.setEnableFiltersHistory(true); // 是否开启滤镜历史 (用户可以选择之前选择过的滤镜)
        option.setEnableOnlineFilter(true); // 是否开启在线滤镜
        option.setDisplayFiltersSubtitles(true); // 是否显示滤镜名称
        option.setAutoReleaseAfterCaptured(false); // 拍摄后禁用相机预览

        // 是否启用长按拍摄方式
        option.setEnableLongTouchCapture(true);

        this.cameraFragment = option.fragment();
        this.cameraFragment.setDelegate(this);
        // The helper is built from the activity current at each launch, so a finished one is
        // never presented from.
        this.helperComponent = new TuSdkHelperComponent(appBase.getCurrentActivity());
        this.helperComponent.presentModalNavigationActivity(this.cameraFragment, true);
    }

    /**
     * 打开编辑控制器
     *
     * @param result 图片数据信息
     */
    private void openEditor(ImageSqlInfo result) {
        if (result == null) return;

        TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
        option.setEnableFilters(true); // 是否开启滤镜
        option.setEnableFiltersHistory(false); // 是否开启滤镜历史 (用户可以选择之前选择过的滤镜)
        option.setEnableOnlineFilter(false); // 是否开启在线滤镜
        option.setDisplayFiltersSubtitles(false); // 是否显示滤镜名称
        // Example: cropX 4 and cropY 3 give a cut of 640 by 640*3/4 = 480; integer division drops
        // any remainder.
        option.setCutSize(new TuSdkSize(cutSize, cutSize * cropY / cropX)); // 设置裁切比例
        option.setAutoRemoveTemp(true); // 是否在导出之后, 清除临时文件
        option.setShowResultPreview(false); // 是否在处理完成后显示预览
        option.setSaveToTemp(false); // 是否保存到临时文件
        option.setSaveToAlbum(true); // 是否保存到系统相册
        option.setSaveToAlbumName(context.getResources().getString(R.string.app_name)); // 保存到系统相册的相册名称

        // 旋转和裁切
        this.editFragment = option.fragment();

        this.editFragment.setImageSqlInfo(result);
        this.editFragment.setDelegate(this);
        // In the capture path the camera activity was dismissed just before, so the helper is
        // built from whichever activity is current now.
        this.helperComponent = new TuSdkHelperComponent(appBase.getCurrentActivity());
        this.helperComponent.presentModalNavigationActivity(this.editFragment, true);
    }

    /**
     * Copies imageset to subFilePath + filename, deletes the source, starts a media scan on the
     * source path and posts the new path. It returns the new path, or null when the source is
     * missing (after a toast) or the copy throws.
     */
    private String moveImage(String imageset, String subFilePath, String filename) {
        File tmpFile = new File(imageset);
        if (tmpFile.exists()) {
            FileUtils.createDirs(subFilePath);
            // The name is appended with no separator, so subFilePath must end with one for the
            // file to land inside that directory.
            File imagePath = new File(subFilePath + filename);

            try {
                FileUtils.copyFile(tmpFile, imagePath);

                tmpFile.delete(); // 删除临时文件
                MediaUtils.scanFile(context, imageset);

                if (!TextUtils.isEmpty(imagePath.getPath())) {
                    List<String> path = new ArrayList<String>();
                    path.add(imagePath.getPath());
                    // The event carries actTag and a one-element list holding the new path, so
                    // listeners can match it to the screen that asked for it.
                    EventBus.getDefault().post(new EventBase(5, actTag, new Object[]{path}));
                }

                return imagePath.getPath();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else
            ViewUtil.showToast(context, context.getString(R.string.file_not_exist));
        return null;
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // Positive crop values send the shot to the editor; the camera is closed without animation
        // first so the editor opens in its place.
        if (cropX > 0 && cropY > 0) {
            cameraFragment.hubDismissRightNow();
            cameraFragment.dismissActivity();
            openEditor(result.imageSqlInfo);
        } else {
            cameraFragment.hubDismissRightNow();
            cameraFragment.dismissActivityWithAnim();

            // 将拍摄的照片移至目标文件夹
            moveImage(result.imageSqlInfo.path, AppConstants.avatarDir, String.valueOf(DateFormatter.now()));
        }
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        return false;
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {

    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {

        // The crop values are reset so a later capture without setCropSize goes straight to the
        // move instead of the editor.
        cropX = 0;
        cropY = 0;

        editFragment.hubDismissRightNow();
        editFragment.dismissActivityWithAnim();

        // Edited images go to storageDir, unlike uncropped captures, which go to avatarDir.
        moveImage(result.imageSqlInfo.path, AppConstants.storageDir, String.valueOf(DateFormatter.now()));
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
        return false;
    }
}
