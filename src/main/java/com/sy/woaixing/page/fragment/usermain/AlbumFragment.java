/*
 * Shows a user's photo album as a three-column grid that reloads from page 1 on a top pull and
 * pages forward on load-more, and lets the owner add and delete photos. Whether the viewer owns
 * the album (isSelf, set in initSettings) picks the my/his requests and puts a PhotoInfo(true)
 * entry at index 0, so inserts and replaces are offset by one. A picked image passes the size
 * check in onListLoaded, then uploadPhoto shows it at once, uploads a copy with QiniuUploader and
 * registers the hosted address with the server. Replies arrive in onHttpCallBack, keyed by the
 * three request codes.
 */
package com.sy.woaixing.page.fragment.usermain;

import android.content.DialogInterface;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sy.woaixing.R;
import com.sy.woaixing.adapter.AlbumAdapter;
import com.sy.woaixing.api.QiniuUploader;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.PhotoInfo;
import com.sy.woaixing.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.frame.util.DateFormatter;
import lib.frame.util.FileUtils;
import lib.frame.util.ImageUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;

import org.json.JSONObject;

/**
 * 专辑
 */

public class AlbumFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_user_main_album_body)
    private SwipyRefreshLayout albumRefresh;
    @BindView(id = R.id.fm_user_main_album_list)
    private RecyclerView albumList;


    private AlbumAdapter adapter;
    private UserInfo user;
    /**
     * The one list handed to the adapter; for the owner index 0 holds the PhotoInfo(true) entry
     * and real photos start at index 1.
     */
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    private boolean isSelf;
    /**
     * Request codes passed to UserApi and matched in onHttpCallBack to tell the replies apart.
     */
    private final int reqList = 1;
    private final int reqAddPhoto = 2;
    private final int reqDelete = 3;

    /**
     * Entry for the latest upload; the upload completion handler reads this field when it runs,
     * not a copy taken when the upload began.
     */
    private PhotoInfo newPhoto;
    private PhotoInfo updatedPhoto;
    /**
     * Set from event 12003, cleared on cancel, and used both for the delete request and for
     * removing the entry once the server confirms.
     */
    private PhotoInfo selectedPhoto;   //选择删除的图片


    /**
     * One-based page of the list to request next; reset to 1 by a top pull.
     */
    private int pageIndex = 1;


    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Requests the page in pageIndex; the other-user branch reads user, so setUser must have been
     * called first.
     */
    private void loadPhotos() {
        if (isSelf) {
            UserApi.getInstance(activity).getMyImageList(reqList, pageIndex, getHttpHelper());
        } else {
            UserApi.getInstance(activity).getHisImageList(reqList, user.getUserId(), pageIndex, getHttpHelper());
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        albumRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Only a top pull reloads, starting again from the first page; other
                    // directions do nothing here.
                    pageIndex = 1;
                    loadPhotos();
                }
            }
        });

        albumList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the request and is put back if the request
                // fails.
                pageIndex++;
                loadPhotos();
            }
        });

    }


    /**
     * When opType is 100 the list is rebuilt from scratch; any other value appends. Example: own
     * album, opType 100 and 12 results give the PhotoInfo(true) entry plus 12 photos, 13 entries
     * in all.
     */
    private void handleListResult(int opType, HttpResult httpResult) {
        if (opType == 100) {
            photos.clear();
            if (isSelf) {
                photos.add(0, new PhotoInfo(true));
            }
        }

        List<PhotoInfo> list = (List<PhotoInfo>) httpResult.getResults();

        // A null or empty page adds nothing, but the list is still pushed to the adapter.
        if (list != null && list.size() > 0) {
            photos.addAll(list);
        }

        adapter.setPhotos(photos);

    }

    private void showDeleteDialog() {
        // Only the owner gets the dialog; for other users the selection is kept but nothing is
        // sent.
        if (isSelf) {
            DlgUtils.buildDialogNoView(activity, "温馨提示", "确定需要删除该相册图片？",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedPhoto != null) {
                                // The id goes as a string; the entry stays in the list until the
                                // reqDelete reply arrives.
                                UserApi.getInstance(activity).deleteAlbum(reqDelete, selectedPhoto.getId() + "", getHttpHelper());
                            }
                            dialog.dismiss();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectedPhoto = null;
                        }
                    });
        }
    }

    @Override
    public void dispatchEvent(int msgWhat, Object[] msgValues) {
        super.dispatchEvent(msgWhat, msgValues);
        switch (msgWhat) {
            // Event 12003 carries the tapped PhotoInfo as its first value.
            case 12003:
                selectedPhoto = (PhotoInfo) msgValues[0];
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqType, String response, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqType, response, obj, httpResult);
        // The spinner is stopped for every reply, successful or not.
        if (albumRefresh.isRefreshing()) {
            albumRefresh.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqType) {
                case reqList:
                    // For list replies obj carries the opType that handleListResult uses to choose
                    // rebuild or append.
                    handleListResult((int) obj, httpResult);
                    break;
                case reqAddPhoto:
                    updatedPhoto = (PhotoInfo) httpResult.getResults();
                    // The server's photo replaces the entry uploadPhoto inserted, which for the
                    // owner always sits at index 1: appended after the PhotoInfo(true) entry when
                    // it was alone, else inserted at 1.
                    photos.set(isSelf ? 1 : 0, updatedPhoto);
                    adapter.setPhotos(photos);
                    break;
                case reqDelete:
                    // Removal is by equality with the entry chosen in the dialog.
                    photos.remove(selectedPhoto);
                    adapter.setPhotos(photos);
                    break;


            }
        } else if (reqType == reqList && pageIndex > 1) {
            pageIndex--;
        }

    }

    /**
     * 上传照片
     */
    private void uploadPhoto(String imgPath) {
        File file = new File(imgPath);
        // Each upload copies into its own temp name, so a second pick cannot overwrite the file
        // of an upload still running.
        String tempImgName = AppConstants.avatarDir + DateFormatter.now();
        FileUtils.copyFile(file.getAbsolutePath(), tempImgName);
        final File tempFile = new File(tempImgName);
        int[] size = ImageUtil.getImageSize(tempImgName);
        // The key joins the current time with the copy's pixel size, e.g. an 800x600 image gives
        // "img_<time>_800_600".
        String upKey = "img_" + DateFormatter.now() + "_" + size[0] + "_" + size[1];
        QiniuUploader.getInstance(activity).upload(tempFile, upKey, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // On success the entry's cover moves from the local path to fileHost plus key,
                    // and the same address is sent to the server; its reply is handled under
                    // reqAddPhoto.
                    String newName = AppConstants.fileHost + key;
                    //更新照片数据
                    newPhoto.setMediaCover(newName);
                    //刷新集合
                    adapter.notifyDataSetChanged();
                    //操作后台
                    UserApi.getInstance(activity).addAlbumPhoto(reqAddPhoto, newPhoto.getMediaCover(), getHttpHelper());
                } else {
                    // A failed upload drops the entry that was shown while uploading.
                    photos.remove(newPhoto);
                    adapter.setPhotos(photos);
                }

            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));
        // The entry is built after the upload call and shows the local file until the upload
        // finishes.
        newPhoto = new PhotoInfo(false);
        newPhoto.setMediaCover(imgPath);
        // Example: owner with only the PhotoInfo(true) entry (size 1) appends at index 1; with
        // photos present the new one goes to index 1, ahead of them; for others it goes to index
        // 0.
        if (photos.size() == 1 && isSelf) {  //自己 并且 没有任何图片
            photos.add(newPhoto);    //新添加的图片放在最后
        } else {
            photos.add(isSelf ? 1 : 0, newPhoto);     //新添加的图片放在列表前面
        }
        adapter.setPhotos(photos);
    }

    @Override
    protected void onListLoaded(List<String> list) {
        super.onListLoaded(list);
        // Only the first picked path is used; the check rejects an image if either of its two
        // reported sizes is under 268.
        int[] size = ImageUtil.getImageSize(list.get(0));
        if (size[0] < 268 || size[1] < 268) {
            ViewUtil.showToast(activity, "图片尺寸不可小于268x268");
        } else {
            uploadPhoto(list.get(0));  //上传图片
        }
    }


    @Override
    protected void initSettings() {
        super.initSettings();

        // Compares the shown user with the logged-in user, so setUser must be called before the
        // fragment initializes.
        isSelf = user.getUserId().equals(app.getLoginUser().getUserId());

        adapter = new AlbumAdapter(activity);
        adapter.setPhotos(photos);
        // The grid has three columns.
        albumList.setGridLayout(3);
        albumList.setAdapter(adapter);

        // First load of page 1, made after the adapter is bound so the reply has a list to fill.
        loadPhotos();

    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_user_main_album;
    }
}
