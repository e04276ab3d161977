/*
 * Shows the device's images in a grid with a camera tile first. The user can pick up to a set
 * number of images, or send one image to cropping, and the picked paths go out on the event bus.
 * Options arrive through onReceiveData. initViews builds the adapter and then starts a
 * PhotoUpAlbumHelper, whose callback fills allItems and refreshes the grid. Taps flow from
 * PhotoAlbumAdapter to the listener in initAdapter, which toggles entries in selectedItems and
 * keeps the counter text in step.
 */
package wk.img.album.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.frame.base.BaseFrameActivity;
import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.widget.WgActionBarBase;
import lib.imgs.R;

import org.greenrobot.eventbus.EventBus;

import wk.img.album.adapter.PhotoAlbumAdapter;
import wk.img.album.bean.PhotoUpImageBucket;
import wk.img.album.bean.PhotoUpImageItem;
import wk.img.album.helper.PhotoUpAlbumHelper;
import wk.img.album.view.ItemAlbumImg;
import wk.img.capture.ImageCaptureManager;

public class WkAlbumBaseActivity extends BaseFrameActivity {

    protected WgActionBarBase actionBar;
    protected RecyclerView recyclerView;
    protected TextView reviewView, indexView;
    private PhotoAlbumAdapter adapter;

    private int sortOrder = 0;
    private int lastIndex = 0;
    private int spanCount = 3;

    /**
     * Crop target in pixels. Only when both are above zero does tapping a photo open the editor
     * instead of toggling selection.
     */
    private int cropWidth = 0, cropHeight = 0;
    private int mode;
    private int maxSelect = 1;//最多选取个数

    private ArrayList<PhotoUpImageItem> selectedItems;//收集选中的图片
    private ArrayList<PhotoUpImageItem> allItems;//数据源
    /**
     * Holds the bucket stored under "bucketAll". Its image list backs the index lookup in the
     * click listener, and it stays null until the first load finishes.
     */
    private PhotoUpImageBucket currentBucket;
    private final int requestCode = 12412;

    @Override
    public void onReceiveData(String event, Object[] args) {
        super.onReceiveData(event, args);
        // args carries the mode at index 0 and the maximum count at index 1. When four or more
        // values are passed, the crop width and height sit at 2 and 3. With fewer than four the
        // crop stays 0 by 0, which means no cropping.
        if (args != null && args.length > 0) {
            mode = (int) args[0];
            maxSelect = (int) args[1];

            if (args.length >= 4) {
                cropWidth = (int) args[2];
                cropHeight = (int) args[3];
            }
        }
    }

    @Override
    protected void loadData() {

        PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getInstance();
        helper.init(context);
        // The listener is set after execute and still takes effect, because AsyncTask delivers
        // onPostExecute on this UI thread, which cannot run it before this method returns.
        helper.execute(false);
        helper.setOnBucketsLoadedListener(new PhotoUpAlbumHelper.OnBucketsLoadedListener() {

            @Override
            public void onBucketsLoaded(HashMap<String, PhotoUpImageBucket> bucketList) {
                // The "bucketAll" entry holds every image the helper accepted, newest modified
                // first.
                currentBucket = bucketList.get("bucketAll");

                // allItems is refilled in place rather than replaced, since it is the list handed
                // to the adapter in initAdapter.
                allItems.clear();
                allItems.addAll(currentBucket.getImageList());

                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.a_wk_album);
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(0, getString(R.string.back));
        actionBar.setBarRight(0, getString(R.string.commit));
        actionBar.setTitle(getString(R.string.all_img));
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int id) {
                if (id == WgActionBarBase.LEFT) {
                    goBack();
                } else if (id == WgActionBarBase.RIGHT) {
                    // Commit gathers the paths of the selected items in the order they were
                    // picked, leaves the screen and posts them under event code 5.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        list.add(selectedItems.get(i).getImagePath());
                    }
                    goBack();
                    EventBus.getDefault().post(new EventBase(5, list));


                }
            }
        });

        // The adapter and allItems must exist before loading starts, because the load callback
        // writes into both.
        initAdapter();
        loadData();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The counter starts at zero picked, e.g. "0/9" when maxSelect is 9.
        indexView.setText("0/" + maxSelect);
    }

    @Override
    protected void findViews() {
        super.findViews();
        actionBar = (WgActionBarBase) findViewById(R.id.a_wk_album_actionbar);
        recyclerView = (RecyclerView) findViewById(R.id.a_wk_album_body);
        reviewView = (TextView) findViewById(R.id.a_wk_album_review);
        reviewView.setOnClickListener(this);
        indexView = (TextView) findViewById(R.id.a_wk_album_index);
        selectedItems = new ArrayList<>();


        actionBar.setBackgroundColor(getResources().getColor(R.color.theme_color));

        // Grid of spanCount columns, 3 by default.
        recyclerView.setGridLayout(spanCount);
        recyclerView.setGridSpace(context.getResources().getDimensionPixelOffset(R.dimen.new_6px), false);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
    }

    private void initAdapter() {
        allItems = new ArrayList<>();
        adapter = new PhotoAlbumAdapter(context);
        adapter.setData(allItems);
        adapter.setOnItemClickListener(new PhotoAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                // Position 0 is the camera tile. It only proceeds while fewer than maxSelect
                // images are picked, and it passes the crop size on to ImageCaptureManager after
                // leaving the screen.
                if (position == 0) {
                    if (selectedItems.size() < maxSelect) {
                        goBack();
                        ImageCaptureManager.getInstance(context).setCropSize(cropWidth, cropHeight);
                    } else {
                        ViewUtil.showToast(context, "已经选择" + maxSelect + "张图片");
                    }
                } else {
                    // Adapter positions are offset by one for the camera tile, so position 1 maps
                    // to index 0 of the bucket list.
                    PhotoUpImageItem item = currentBucket.getImageList().get(position - 1);
                    // In crop mode a single tap ends picking and opens the editor on that file
                    // with the target size.
                    if (cropWidth > 0 && cropHeight > 0) {
                        //裁剪
                        goBack();
                        ImageCaptureManager.getInstance(context).startEdit(item.getImagePath(), cropWidth, cropHeight);
                    } else {
                        // A picked item is dropped. An unpicked one is added only under the cap:
                        // with maxSelect 3 and three picked, a fourth tap just shows a toast and
                        // the counter stays 3/3.
                        if (item.isSelected()) {
                            if (selectedItems.contains(item)) {
                                selectedItems.remove(item);
                            }
                            item.setSelected(false);
                        } else {
                            if (selectedItems.size() < maxSelect) {
                                if (!selectedItems.contains(item)) {
                                    selectedItems.add(item);
                                }
                                item.setSelected(true);
                            } else {
                                ViewUtil.showToast(context, "已经选择" + maxSelect + "张图片");
                            }
                        }
                        indexView.setText(selectedItems.size() + "/" + maxSelect);

                        // The checkbox is set on the tapped view directly instead of rebinding the
                        // row.
                        ItemAlbumImg img = (ItemAlbumImg) view;
                        img.getCb().setChecked(item.isSelected());
                    }

                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == reviewView) {
        }
    }

}
