/*
 * Form for publishing a new service or editing an existing one. If onReceiveData supplies a
 * ProductInfo before initViews runs, the form is pre-filled, titled for editing, and submit calls
 * updateProduct; otherwise submit calls addProduct. The service type arrives only through
 * dispatchEvent code 1108. The cover image is picked from the album, checked in onListLoaded and
 * compressed, then uploaded to Qiniu, and coverUrl is set when the upload reports success. A
 * successful submit fills product, posts EventBus event 1133 and closes the page, while a failure
 * with code 1023 closes it and opens VerificationAct.
 */
package com.sy.woaixing.page.activity.order;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.QiniuUploader;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PostTypeInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import java.io.File;
import java.util.Date;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.ImageUtil;
import lib.frame.util.FileUtils;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wk.img.capture.ImageCaptureManager;

/**
 * @描述：发布服务
 */
public class PostProductAct extends BaseActivity {
	
	/**
	 * 标题栏
	 */
	@BindView(id = R.id.a_post_product_actionbar)
	private WgActionBar actionBar;

	/**
	 * 标题输入框
	 */
	@BindView(id = R.id.a_post_product_title)
	private EditText titleEdit;

	/**
	 * 标题字数
	 */
	@BindView(id = R.id.a_post_product_title_count)
	private TextView titleCount;

	/**
	 * 内容输入框
	 */
	@BindView(id = R.id.a_post_product_content)
	private EditText contentEdit;

	/**
	 * 最低价格输入框
	 */
	@BindView(id = R.id.a_post_product_min_amount)
	private EditText minPriceEdit;

	/**
	 * 服务类型布局
	 */
	@BindView(click = true, id = R.id.a_post_product_type)
	private LinearLayout typeLayout;

	/**
	 * 服务类型
	 */
	@BindView(id = R.id.a_post_product_type_str)
	private TextView typeText;

	/**
	 * 截止日期布局
	 */
	@BindView(click = true, id = R.id.a_post_product_deadline)
	private LinearLayout deadlineLayout;

	/**
	 * 截止时期
	 */
	@BindView(id = R.id.a_post_product_deadline_time)
	private TextView deadlineTimeView;

	/**
	 * 内容图片
	 */
	@BindView(click = true, id = R.id.a_post_product_content_img)
	private WgImageView contentImage;

	/**
	 * 提交按钮
	 */
	@BindView(click = true, id = R.id.a_post_product_commit)
	private TextView commitButton;

	/**
	 * 服务类型类
	 */
	private PostTypeInfo postType;

	/**
	 * 当前日期
	 */
	private Date today = new Date();

	/**
	 * 标题文本
	 */
	private String title;

	/**
	 * 文本内容
	 */
	private String content;

	/**
	 * 最低价格
	 */
	private String minPrice;

	/**
	 * 截止时间
	 */
	private String deadlineText;

	/**
	 * 图片封面
	 */
	private String coverUrl;

	/**
	 * 服务类
	 */
	private ProductInfo product;

	/**
	 * 提交请求的标识
	 */
	private final int submitRequest = 2;

	private String extraText;

	@Override
	public void onReceiveData(String targetFlag, Object... objects) {
		super.onReceiveData(targetFlag, objects);
		// Only objects[0] is used and is cast to ProductInfo; with no data, product stays null and
		// the page runs in publish mode.
		if (objects!=null && objects.length>0) {
			product = (ProductInfo)objects[0];
		}
	}

	@Override
	public void dispatchEvent(int what, Object[] objects) {
		super.dispatchEvent(what, objects);
		switch (what) {
			// Event 1108 carries a PostTypeInfo at objects[0]; postType must be non-null for
			// submit to proceed.
			case 1108:
				postType = (PostTypeInfo)objects[0];
				typeText.setText(postType.getName());
				break;

		}
	}

	/**
	 * 发布服务成功
	 */
	private void onPublishSuccess(HttpResult r) {
		// In publish mode a fresh ProductInfo is built; in edit mode the object received in
		// onReceiveData is updated in place.
		if (product==null) {
			product = new ProductInfo();
		}
		product.setProductCover(coverUrl);
		product.setProductTitle(title);
		product.setDisplayName(app.getLoginUser().getDisplayName());
		// minPrice holds the trimmed price text from the last submit; parseDouble expects it to be
		// a number.
		product.setMinPrice(Double.parseDouble(minPrice));
		// Subscribers get the updated product as event 1133 before the page closes.
		EventBus.getDefault().post(new EventBase(1133,product));
		ViewUtil.showToast(context,"服务发布成功");
		goBack();
	}

	@Override
	public void onHttpCallBack(int action, int reqId, String result, Object reqObject, HttpResult r) {
		super.onHttpCallBack(action, reqId, result, reqObject, r);
		// Both branches are keyed by reqId, and only submitRequest (2) gets handling here.
		if (action == HttpHelper.SUCCESS) { //请求成功
			switch (reqId) {

				case submitRequest:
					onPublishSuccess(r);
					break;

			}
		} else {//请求失败
			switch (reqId) {

				case submitRequest:
					// On a failed submit, only result code 1023 acts: the page closes and
					// VerificationAct opens. Other failure codes are not handled in this method.
					if(r.getCode() == 1023){
						goBack();
						openPage(VerificationAct.class);
					}
					break;

			}
		}
	}

	private void showDatePicker() {
		DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// Display Selected date in textbox
				deadlineTimeView.setText(year + "-" + (month + 1) + "-" + day);
			}
		}, DateFormatter.getYear(today), DateFormatter.getMonth(today), DateFormatter.getDay(today));
		// Dates before the moment today was captured are disabled.
		datePicker.getDatePicker().setMinDate(today.getTime());
		datePicker.show();
	}

	/**
	 * 上传图片
	 * @param path
	 */
	private void uploadImage(String path) {
		//压缩图片
		File file = new File(path);
		// The compressed image is always written to the same path, so each new pick overwrites the
		// previous compressed file.
		String compressedPath = AppConstants.avatarDir+"0";
		FileUtils.compressImage(file.getAbsolutePath(), compressedPath);
		File compressedFile = new File(compressedPath);
		//七牛上传
		int[] wh = ImageUtil.getImageSize(compressedPath);
		// The key combines DateFormatter.now() with the compressed image's size; an 800x600 result
		// gives "img_<now>_800_600".
		String key = "img_" + DateFormatter.now() + "_" + wh[0] + "_" + wh[1];
		// The upload is asynchronous. The preview below is set at once, but coverUrl keeps its
		// previous value until this callback runs, so a submit made during the upload uses the old
		// cover or fails the cover check.
		QiniuUploader.getInstance(context).upload(compressedFile, key, new UpCompletionHandler() {
			@Override
			public void complete(String key, com.qiniu.android.http.ResponseInfo info,JSONObject res) {
				if (info.isOK()) {
					// The public cover address is the file host prefix plus the upload key.
					coverUrl = AppConstants.fileHost + key;
				} else {
					// Clearing coverUrl makes submit reject the form with "请选择封面" until a new
					// image uploads.
					coverUrl = "";
					contentImage.setImageBitmap(null);
					contentImage.setScaleType(ImageView.ScaleType.CENTER);
					ViewUtil.showToast(context,"上传图片失败，请重新上传！");
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			// The progress callback is empty, so no upload progress is shown.
			@Override
			public void progress(String key, double percent) {
				//进度提示
			}
		}, null));
		//设置封面
		contentImage.setImageBitmap(ImageUtil.decodeBitmap(compressedPath));
		contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onListLoaded(List<String> pics) {
		super.onListLoaded(pics);
		// Only the first picked image is checked, on its original file, and both sides must be at
		// least 268; a 300x200 image is rejected because 200 < 268.
		int[] wh = ImageUtil.getImageSize(pics.get(0));
		if (wh[0]<268 || wh[1]<268) {
			ViewUtil.showToast(context,"图片尺寸不可小于268x268");
			return;
		}
		uploadImage(pics.get(0));
	}

	/**
	 * 提交服务
	 */
	private void submit() {
		// The fields are read fresh on each submit. Validation runs in the order title, content,
		// cover, type, price, and the first failure shows a toast and stops. The deadline is not
		// checked because initViews always fills it.
		title = titleEdit.getText().toString().trim();
		content = contentEdit.getText().toString().trim();
		deadlineText = deadlineTimeView.getText().toString().trim();
		minPrice = minPriceEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ViewUtil.showToast(context,"请输入标题");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ViewUtil.showToast(context,"请输入内容");
			return;
		}
		if (TextUtils.isEmpty(coverUrl)) {
			ViewUtil.showToast(context,"请选择封面");
			return;
		}
		if (postType==null) {
			ViewUtil.showToast(context,"请选择服务类型");
			return;
		}
		if (TextUtils.isEmpty(minPrice)) {
			ViewUtil.showToast(context,"请输入服务价格");
			return;
		}
		if (product!=null) {
			// Edit mode is chosen when product is non-null; numeric ids are sent as strings.
			DemandOrderApi.getInstance(context).updateProduct(submitRequest, product.getProductId()+"", postType.getId()+"",title,content,minPrice,deadlineText,coverUrl,getHttpHelper());
		} else {
			DemandOrderApi.getInstance(context).addProduct(submitRequest, postType.getId()+"",title,content,minPrice,deadlineText,coverUrl,getHttpHelper());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == deadlineLayout) {
			showDatePicker();
		} else if (v == contentImage) {
			// Opens the album for a single image; the result comes back through onListLoaded.
			ImageCaptureManager.getInstance(context).openAlbum(1, 1, 1);
		} else if (v == commitButton) {
			//提交服务
			submit();
		} else if (v == typeLayout) {
			// The type field changes only through dispatchEvent case 1108.
			openPage(ProductTypeListAct.class);
		}
	}

	protected void initActionBar() {
		actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
			@Override
			public void onActionBarClick(int barButton) {
				switch (barButton) {
					case WgActionBarBase.LEFT:
						goBack();
						break;

				}
			}
		});
	}

	private void initTitleWatcher() {
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//NOP
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//NOP
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 20, e.g. "7/20"; the watcher itself does not
				// limit input.
				titleCount.setText(s.length()+"/20");
			}
		});
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// Only the title counter is registered here; the back button listener is set up in
		// initActionBar.
		initTitleWatcher();
	}

	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setBarLeft(R.mipmap.back, "");
		// The page title and button text depend on whether onReceiveData supplied a product before
		// this runs.
		actionBar.setTitle(product!=null?"修改服务":"发布服务");
		commitButton.setText(product!=null?"修改":"发布");
		// Defaults the deadline to today; edit mode overwrites it with the stored end time below.
		deadlineTimeView.setText(DateFormatter.getYear(today) + "-" + (DateFormatter.getMonth(today) + 1) + "-" + DateFormatter.getDay(today));
		if (product!=null) {
			title = product.getTitle();
			content = product.getProductDescription();
			deadlineText = DateFormatter.formatDate(new Date(product.getEndDatetime()));
			minPrice = product.getMinPrice()+"";
			coverUrl = product.getProductCover();
			// postType is rebuilt from the product's type id and name, so an edit can be
			// resubmitted without revisiting the type list.
			postType = new PostTypeInfo();
			postType.setId(product.getProductType());
			postType.setName(product.getProductTypeString());

			titleEdit.setText(title);
			contentEdit.setText(content);
			typeText.setText(postType.getName());
			deadlineTimeView.setText(deadlineText);
			minPriceEdit.setText(minPrice);
			// coverUrl is already set from the product, so resubmitting without picking a new
			// image keeps the existing cover.
			contentImage.setImgUrl(coverUrl);
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.a_post_product;
	}
}
