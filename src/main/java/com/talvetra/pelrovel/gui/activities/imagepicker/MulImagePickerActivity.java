/*
 * Runs a gallery picker whose selection state lives in one ImagePickerService: readIntent sets its
 * limit, its preselected paths and whether the camera is enabled. The service's selected paths are
 * then read by the bucket grid, the recent-images header and the confirm button. onCreate must
 * call readIntent before initViews, because initViews reads multiSelectMode and the service.
 * initData then starts the asynchronous loads of buckets and recent images, and initEvents wires
 * the taps. A finished pick ends in returnSelectedImages, which either returns the path lists or,
 * in single-pick editing mode, opens the crop screen. onActivityResult then passes that screen's
 * outcome on to this activity's caller.
 */
package com.talvetra.pelrovel.gui.activities.imagepicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.decorate.ImageDecorateActivity;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.adapter.BucketsListAdapter;
import com.talvetra.pelrovel.gui.common.adapter.ImageGridAdapter;
import com.talvetra.pelrovel.gui.common.view.HandyListView;
import com.talvetra.pelrovel.gui.common.view.dialog.TipDialog;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.AllBucketsInfoCallBack;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImagePickerService;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.RecentBucketPhotoView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.RecentImagesCallBack;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Lets the user pick up to a set number of images from the gallery buckets, the recent-images
 * header or the camera. With a limit of 1, the pick goes through the crop screen before any path
 * is returned, unless the caller turns image editing off.
 */
public class MulImagePickerActivity extends BaseActivity {

	// 保存选中的图片的路径的key
	public final static String selectImagesPathKey = "select_images_path";
	// 是否需要拍照
	public final static String needTakePhotoKey = "need_take_photo";
	// 接收启动参数的key, 保存已选择的照片的路径
	public final static String selectImagesPathResultsKey = "select_images_path_results";
	// 接收启动参数的key, 选择和得到图片的最大数量
	public final static String maxSelectImagesNumKey = "max_select_images_num";
	// 启动参数, 可以给用户的提示, 比如最多选择六张,仅限jpeg等等
	public final static String tipMessageTextKey = "tip_message_text";
	// 启动参数, 单图返回时, 是否需要编辑图片区域？
	public final static String needEditImageKey = "need_edit_image";
	// 启动参数
	public final static String feedFromCameraToPublishKey = "key_feed_from_camera_to_publish";
	// 启动参数, 是否使用相机
	public final static String useCameraKey = "key_use_camera";
	// 启动参数, 是否使用feed相机
	public final static String useFeedCameraKey = "key_use_feed_camera";
	// 返回值, 照相得到的图片路径
	public final static String imageFromCameraKey = "key_image_from_camera";

	/**
	 * Result codes the crop screen may send back; onActivityResult passes them on to this
	 * activity's caller unchanged.
	 */
	public final static int resultCodeSelected = 1000;
	public final static int resultCodeRetake = 1001;
	public final static int resultCodeEdited = 1002;
	public final static int resultCodeCamera = 1003;

	/**
	 * Of these request codes, onActivityResult handles only requestCodeCapture and
	 * requestCodeDecorate.
	 */
	public final static int requestCodeGallery = 100;
	private static final int requestCodePick = 101;
	private static final int requestCodeCapture = 103;
	private static final int requestCodeOther = 104;
	private static final int requestCodeDecorate = 105;

	private static final String tempPrefix = "temp_";

	private View rootView;
	private RecentBucketPhotoView recentBucketPhotoView;

	// 当前正在显示的界面
	private static int stateBucketList = 1;
	private static int stateImageGrid = 2;
	/**
	 * Stays -1 until initData sets the bucket-list state; onBackPressed compares it with
	 * stateImageGrid.
	 */
	private int currentState = -1;

	private boolean feedFromCameraToPublish = false;
	// 最多可选择的图片数量, 默认6张
	private int maxSelectCount = 6;
	// 单张照片选择之后, 是否编辑图片区域
	private boolean needEditImage = true;
	// 顶部状态栏提示信息
	private String tipMessage = null;
	// 是否是多选模式
	private boolean multiSelectMode = true;
	// 是否使用相机
	private boolean useCamera = false;
	// 是否使用feed相机
	private boolean useFeedCamera = false;

	// 底部提交条
	private View pickBarView = null;
	// 可以多选/单选图片的服务
	private ImagePickerService imagePickerService = null;
	// 相册列表和图片网格
	private HandyListView bucketListView = null;
	private GridView imageGridView = null;
	// 提交按钮
	private Button confirmButton = null;
	// 是否有预选的图
	private boolean hasPreselectedImages = false;

	// 相册列表和图片网格的adapter
	private BucketsListAdapter bucketsAdapter = null;
	private ImageGridAdapter imageGridAdapter = null;

	// 监听SDCard状态的接收器
	private SDcardLinsenerReceiver sdcardReceiver = null;

	/**
	 * Items of the recent header, in the same order as the header's positions; when the camera is
	 * used, index 0 is the camera tile.
	 */
	private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	// 照相的文件名
	private String cameraFileName = "";

	// 照相的文件
	private File cameraFile = null;

	// 裁剪图片参数,默认传过来xy值为1
	private int aspectX = 1;
	/**
	 * Aspect ratio values that are only passed on to the crop screen.
	 */
	private int aspectY = 1;

	// 裁剪图片尺寸大小
	private int minSize = 0;
	// 压缩图片的长宽值
	private int maxWidth = 960;
	/**
	 * Size bounds passed on to the crop screen; the intent extras "maxwidth" and "maxheight"
	 * override them.
	 */
	private int maxHeight = 960;

	// 额外添加的照片
	private boolean hasExtraImage = false;
	/**
	 * When hasExtraImage is true and the path is non-empty, returnSelectedImages appends this path
	 * to both returned lists.
	 */
	private String extraImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hani_activity_mulimage_picker);

		// readIntent must come first: it creates imagePickerService and sets multiSelectMode, and
		// updateConfirmButton inside initViews needs both. initEvents comes last because it uses
		// the header view built in initViews.
		readIntent();
		initViews();
		initData(savedInstanceState);
		initEvents();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain, but the tip appears only once, because showTipDialog sets
		// tipMessage to null after showing it.
		if (hasFocus) {
			showTipDialog();
		}
	}

	private void showTipDialog() {

		if (!StringUtils.isEmpty(tipMessage)) {
			TipDialog tipDialog = new TipDialog(this);
			tipDialog.setMessage(tipMessage);
			tipDialog.show(getHeaderBar());
			tipMessage = null;
		}

	}

	private void readIntent() {
		imagePickerService = new ImagePickerService(this);

		Intent intent = getIntent();

		if (intent != null) {
			try {
				// If any read throws, the exception is printed and the remaining fields keep their
				// defaults.
				maxSelectCount = intent.getIntExtra(maxSelectImagesNumKey, 6);
				aspectX = intent.getIntExtra("aspectX", 1);
				aspectY = intent.getIntExtra("aspectY", 1);
				minSize = intent.getIntExtra("minsize", Configs.MIN_IMAGE_SIZE);
				// The fallback is the field's current value, 960, so a missing extra leaves the
				// default in place.
				maxHeight = intent.getIntExtra("maxheight", maxHeight);
				maxWidth = intent.getIntExtra("maxwidth", maxWidth);

				// The limit is set before the preselected paths are applied, and it uses the same
				// value as maxSelectCount.
				imagePickerService.setSelectLimit(maxSelectCount);

				List<String> results = intent.getStringArrayListExtra(selectImagesPathResultsKey);

				if (results != null) {
					// The caller's list becomes the service's selection. Only a non-empty list
					// sets hasPreselectedImages, which lets the confirm button stay enabled with
					// zero new picks.
					imagePickerService.selectedPaths = results;

					if (results.size() > 0) {
						hasPreselectedImages = true;
					}
				} else {
					// With no list passed in, any selection left in the service is cleared.
					imagePickerService.selectedPaths.clear();
				}

				tipMessage = intent.getStringExtra(tipMessageTextKey);
				needEditImage = intent.getBooleanExtra(needEditImageKey, true);
				feedFromCameraToPublish = intent.getBooleanExtra(feedFromCameraToPublishKey, false);
				// The camera is offered only when more than 300 MB are available; otherwise the
				// useCameraKey extra is ignored.
				if (hasEnoughStorage()) {
					useCamera = intent.getBooleanExtra(useCameraKey, true);
				} else {
					useCamera = false;
				}
				useFeedCamera = intent.getBooleanExtra(useFeedCameraKey, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 单选模式只取一张
		if (1 == maxSelectCount) {
			multiSelectMode = false;
		}
		// 设置是否使用相机
		imagePickerService.setEnabled(useCamera);

	}

	private List<ImageBucketInfo> getBucketInfos() {
		return imagePickerService.reloadBuckets();
	}

	private List<ImageInfo> buildImageInfos() {
		imageInfos.clear();
		// There are eight header slots. With the camera tile in slot 0, only seven recent images
		// are queried, for example camera tile plus images 1 to 7.
		int count = 8;
		if (useCamera) {
			ImageInfo info = new ImageInfo();
			info.isCamera = true;
			imageInfos.add(info);
			count = 7;
		}

		// 添加最新图片列表
		List<ImageInfo> images = imagePickerService.queryRecentImages(count);

		if (images != null) {

			for (ImageInfo imageInfo : images) {
				// 标记已选中的图片
				if (imagePickerService.selectedPaths.contains(imageInfo.path)) {
					imageInfo.selected = true;
				} else {
					imageInfo.selected = false;
				}
				imageInfos.add(imageInfo);
			}
		}

		return imageInfos;
	}

	public void openCamera() {
		// Checks the service's limit before any capture, so a full selection cannot grow by a
		// photo.
		if (!imagePickerService.canSelectMore()) {
			toast("最多选择" + maxSelectCount + "张图片");
			return;
		}
		// In feed-camera mode this only stores a generated name in cameraFileName; nothing is
		// launched from here.
		if (useFeedCamera) {
			generateFileName();
		} else {
			startCamera();
		}
	}

	private void generateFileName() {
		// The name is the prefix, a formatted timestamp, a random UUID and the suffix ".jpg_".
		cameraFileName = new StringBuffer().append("acme_").append(DateUtil.formatTimestamp(new Date()))
				.append("_" + UUID.randomUUID()).append(".jpg_").toString();
	}

	private void startCamera() {
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// 临时文件名
		cameraFileName = new StringBuffer().append("acme_").append(DateUtil.formatTimestamp(new Date()))
				.append("_" + UUID.randomUUID()).append(".jpg").toString();
		// The camera writes to this file in the temp directory. onActivityResult rebuilds the same
		// path from cameraFileName, which is why onSaveInstanceState keeps that name.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Configs.getTempDir(), cameraFileName)));
		try {
			startActivityForResult(cameraIntent, requestCodeCapture);
		} catch (Throwable t) {
			toast("无法打开相机");
		}
	}

	/**
	 * 如果只能选择单张图片, 进入裁剪界面.<br/>
	 * 否则返回选中的图片的路径集合
	 */
	private void returnSelectedImages() {
		Intent intent = new Intent();
		ArrayList<String> selectedImages = new ArrayList<String>();
		ArrayList<String> cameraImages = new ArrayList<String>();
		// The paths are copied into a new list, so adding the extra image does not change the
		// service's selection.
		selectedImages.addAll(imagePickerService.selectedPaths);

		if (hasExtraImage && StringUtils.isNotEmpty(extraImagePath)) {
			selectedImages.add(extraImagePath);
			cameraImages.add(extraImagePath);
		}
		// Single-pick editing mode sends the first path to ImageDecorateActivity with the crop
		// settings and a random eight-character output file name. The result comes back on
		// requestCodeDecorate. This branch expects at least one path in selectedImages.
		if (imagePickerService.getSelectLimit() == 1 && needEditImage) {
			Uri uri = Uri.fromFile(new File(selectedImages.get(0)));
			log.info("setResultAndFinish image url: " + selectedImages.get(0));
			intent.setClass(getApplicationContext(), ImageDecorateActivity.class);
			intent.setData(uri);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("minsize", minSize);
			intent.putExtra("maxwidth", maxWidth);
			intent.putExtra("maxheight", maxHeight);
			intent.putExtra("outputFilePath", FileUtils
					.getFile(UniqueIDentity.randomString(8), 2, ".jpg").getAbsolutePath());
			intent.putExtra("process_model", "crop");
			startActivityForResult(intent, requestCodeDecorate);
		} else {
			// The camera list holds only the extra image, when there is one. Picks from the grid
			// or the header appear only under selectImagesPathKey.
			intent.putStringArrayListExtra(imageFromCameraKey, cameraImages);
			intent.putStringArrayListExtra(selectImagesPathKey, selectedImages);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	// 使用单个路径值进行返回, 供单点使用
	private void returnSinglePath(String path) {
		// Unlike returnSelectedImages, this sets only selectImagesPathKey, holding a single path.
		Intent intent = new Intent();
		ArrayList<String> images = new ArrayList<String>();
		images.add(path);
		intent.putStringArrayListExtra(selectImagesPathKey, images);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

			case requestCodeCapture:
				// A capture that is not RESULT_OK is ignored, and the picker stays open.
				if (resultCode == RESULT_OK) {
					if (!StringUtils.isEmpty(cameraFileName)) {
						File imageFile = new File(Configs.getTempDir(), cameraFileName);
						ImageInfo temp = new ImageInfo();
						temp.path = imageFile.getAbsolutePath();
						// The new photo joins the service selection before returning. With a limit
						// of 1 and editing on, it therefore goes to the crop screen.
						imagePickerService.selectImage(temp);
					}
					returnSelectedImages();
				}
				break;
			case requestCodeDecorate:
				if (resultCode == RESULT_OK) {
					log.debug("resultCode=" + resultCode);
					// If RESULT_OK arrives without data, nothing is returned and the picker stays
					// open.
					if (data != null) {
						String outputFilePath = null;
						try {
							outputFilePath = data.getStringExtra("outputFilePath");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Whatever outputFilePath the crop screen set becomes the single returned
						// path.
						returnSinglePath(outputFilePath);
					}
				} else if (resultCode == resultCodeCamera) {
					setResult(resultCodeCamera);
					finish();
				} else if (resultCode == resultCodeSelected) {
					setResult(resultCodeSelected);
					finish();
				} else if (resultCode == resultCodeRetake) {
					setResult(resultCodeRetake);
					finish();
				} else if (resultCode == resultCodeEdited) {
					setResult(resultCodeEdited);
					finish();
				} else if (resultCode == 0) {
					finish();
				}
				break;
		}

	}

	@Override
	protected void initEvents() {

		recentBucketPhotoView
				.setOnRecentClickListener(new RecentBucketPhotoView.OnRecentClickListener() {
					@Override
					public void onRecentClick(int position) {
						// The header position indexes imageInfos directly, so the header's layout
						// must keep the order that buildImageInfos produced.
						ImageInfo image = imageInfos.get(position);

						// 选中或取消
						if (true == image.selected) {
							imagePickerService.selectImage(image);
						} else {
							imagePickerService.deselectImage(image);
						}
						// 更新相册上的计数并界面显示
						if (imagePickerService.updateBucketCount(image.bucketId, image.selected)) {
							List<ImageBucketInfo> buckets = imagePickerService.getBuckets();
							// 如果相册适配器没准备好或者为空,先通知刷新
							if (bucketsAdapter == null) {
								bucketsAdapter = new BucketsListAdapter(
										MulImagePickerActivity.this, bucketListView, buckets,
										imagePickerService);
								bucketsAdapter.notifyDataSetChanged();
							} else {
								bucketsAdapter.setBuckets(buckets);
							}
						}

						updateConfirmButton();
					}
				});

		recentBucketPhotoView
				.setOnCameraClickListener(new RecentBucketPhotoView.OnCameraClickListener() {
					@Override
					public void onCameraClick() {
						openCamera();
					}
				});

		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The grid position is resolved through the service, which holds the images of the
				// bucket the grid currently shows.
				ImageInfo image = imagePickerService.getImage(position);

				// 选中或取消选中
				if (true == image.selected) {
					imagePickerService.deselectImage(image);
					image.selected = false;

					imageGridAdapter.refreshItem(position);
					imagePickerService.updateBucketCount(image.bucketId, image.selected);
				} else if (imagePickerService.canSelectMore()) {

					image.selected = true;
					imagePickerService.selectImage(image);

					imageGridAdapter.refreshItem(position);
					imagePickerService.updateBucketCount(image.bucketId, image.selected);
				} else {
					Toaster.showShortText("最多可以发布" + imagePickerService.getSelectLimit() + "张图");
				}

				updateConfirmButton();
			}
		});

		// 确认选择
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelectedImages();
			}
		});

		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The recent header is a list header, so positions are shifted by the header
				// count. A tap on the header gives a negative value and is ignored.
				int bucketPosition = position - bucketListView.getHeaderViewsCount();
				if (bucketPosition < 0) {
					return;
				}
				showBucketImages(bucketPosition);
			}
		});

		// The receiver is registered here and unregistered in onDestroy. Media broadcasts carry a
		// file URI, which is why the "file" data scheme is added.
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.example.demo.sdcardLinsener.receiver");
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		sdcardReceiver = new SDcardLinsenerReceiver();
		registerReceiver(sdcardReceiver, filter);
	}

	public void showBucketImages(int position) {
		// Positions beyond the reloaded bucket list are ignored.
		if (position >= imagePickerService.reloadBuckets().size())
			return;
		ImageBucketInfo bucket = imagePickerService.reloadBuckets().get(position);
		String bucketId = bucket.bucketId;

		// A new adapter is built for each bucket that is opened.
		imageGridAdapter = new ImageGridAdapter(this, bucketId, 0, imageGridView, imagePickerService);
		imageGridView.setAdapter(imageGridAdapter);

		bucketListView.setVisibility(View.GONE);
		imageGridView.setVisibility(View.VISIBLE);

		setTitle("选择图片");

		// The grid state makes the next back press return to the bucket list instead of closing
		// the picker.
		currentState = stateImageGrid;
	}

	@Override
	protected void initViews() {
		setTitle("选择相册");

		pickBarView = findViewById(R.id.layout_pickbar);

		// 根据是否允许多选，设置是否显示提交条
		if (!multiSelectMode) {
			pickBarView.setVisibility(View.GONE);
		} else {
			pickBarView.setVisibility(View.VISIBLE);
		}

		confirmButton = (Button) findViewById(R.id.btn_pickok);
		// 更改确认按钮文本
		updateConfirmButton();

		bucketListView = (HandyListView) findViewById(R.id.lv_buckets);
		imageGridView = (GridView) findViewById(R.id.gv_images);

		// 初始化最新照片界面
		initRecentHeader();
	}

	private void updateConfirmButton() {
		int limit = imagePickerService.getSelectLimit();
		int current = imagePickerService.getSelectedCount();

		// Shows the count against the limit; for example, 2 chosen out of 6 reads "确定(2/6)". At
		// zero picks the button is enabled only if the caller passed preselected paths.
		if (true == multiSelectMode) {
			confirmButton.setText("确定(" + current + "/" + limit + ")");
			if (current == 0) {
				confirmButton.setEnabled(hasPreselectedImages);
			} else {
				confirmButton.setEnabled(true);
			}
		} else {
			// In single mode the limit is 1, so the first pick calls returnSelectedImages right
			// away.
			if (current == limit) {
				// 单选模式下选满后直接返回
				returnSelectedImages();
			}
		}
	}

	private void initRecentHeader() {
		recentBucketPhotoView = (RecentBucketPhotoView) getLayoutInflater().inflate(
				R.layout.hani_include_bucketlist_header, null);

		// Adding the header shifts every bucket row down by one position, which the bucket click
		// handler corrects for.
		bucketListView.addHeaderView(recentBucketPhotoView);
		recentBucketPhotoView.layoutLines();
	}

	@Override
	public void onBackPressed() {
		// 如果当前在展示图片的界面中, 则返回相册列表
		if (stateImageGrid == currentState) {
			// Selections made in the grid are copied into the header flags before the bucket list
			// is shown again.
			syncSelection();
			imageGridView.setVisibility(View.GONE);
			// This needs bucketsAdapter to exist, which it does once the buckets have loaded or a
			// header tap has created it.
			bucketsAdapter.notifyDataSetChanged();
			bucketListView.setVisibility(View.VISIBLE);
			setTitle("选择相册");

			currentState = stateBucketList;
		} else {
			super.onBackPressed();
		}
	}

	private void syncSelection() {
		// The method returns quietly when called off the main thread or before the views, items
		// and service exist.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		if (recentBucketPhotoView == null) {
			return;
		}
		if (imageInfos == null) {
			return;
		}
		if (imagePickerService == null) {
			return;
		}

		int count = imageInfos.size();
		List<String> selectedPath = imagePickerService.getSelectedPaths();

		for (int i = 0; i < count; i++) {
			ImageInfo imageInfo = imageInfos.get(i);
			if (imageInfo != null && selectedPath.contains(imageInfo.path)) {
				imageInfo.selected = true;
			} else if (imageInfo != null) {
				imageInfo.selected = false;
			}
		}

		recentBucketPhotoView.setData(imageInfos, imagePickerService, false);
	}

	@Override
	protected void onDestroy() {

		// Undoes the registerReceiver in initEvents; the service cache is released as well.
		if (sdcardReceiver != null)
			unregisterReceiver(sdcardReceiver);

		if (imagePickerService != null)
			imagePickerService.releaseCache();

		super.onDestroy();

	}

	private void initData(Bundle savedInstanceState) {

		// State is restored only from bundles that onSaveInstanceState marked with
		// from_saveinstance.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("from_saveinstance", false))
				restoreState(savedInstanceState);
		}

		// A missing SD card only shows a toast; loading goes on anyway.
		if (!PelrovelKit.isExternalStorageMounted()) {
			Toaster.showShortText("请插入SD卡");
		}

		registerCallbacks();
		currentState = stateBucketList;
	}

	/**
	 * 注册相册列表获取回调, 相册列表加载完毕后初始化并配置listview上的适配器<br/>
	 * 最新图片列表获得后, 初始化并封装到响应位置的ImageView上.
	 */
	private void registerCallbacks() {
		AllBucketsInfoCallBack allBucketsCallback = new AllBucketsInfoCallBack() {

			@Override
			public void onBucketsLoaded(List<ImageBucketInfo> buckets) {

				// The adapter is built on the callback's thread; only setAdapter is posted to the
				// UI thread.
				bucketsAdapter = new BucketsListAdapter(MulImagePickerActivity.this,
						bucketListView, buckets, imagePickerService);

				MulImagePickerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bucketListView.setAdapter(bucketsAdapter);
					}
				});

			}
		};

		imagePickerService.loadAllBuckets(allBucketsCallback);

		RecentImagesCallBack recentCallback = new RecentImagesCallBack() {
			@Override
			public void onRecentImagesLoaded(List<ImageInfo> imageInfos) {
				// 在主线程更新最新图片
				MulImagePickerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recentBucketPhotoView.setData(buildImageInfos(), imagePickerService, true);
					}
				});

			}
		};
		// Seven recent images are requested, which matches the seven slots left when the camera
		// tile is shown.
		imagePickerService.loadRecentImagesAsync(7, recentCallback);
	}

	private void restoreState(Bundle savedState) {

		// Restores the capture file name, so a capture result that arrives after recreation can
		// still find its file.
		if (savedState.containsKey("camera_filename"))
			cameraFileName = savedState.getString("camera_filename");

		if (savedState.containsKey("camera_filepath"))
			cameraFile = new File(savedState.getString("camera_filepath"));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// This flag is what tells initData to call restoreState.
		outState.putBoolean("from_saveinstance", true);

		if (!StringUtils.isEmpty(cameraFileName))
			outState.putString("camera_filename", cameraFileName);

		if (cameraFile != null) {
			outState.putString("camera_filepath", cameraFile.getPath());
		}

	}

	private class SDcardLinsenerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any media change resets the view to a freshly reloaded bucket list, leaving the
			// image grid.
			imageGridView.setVisibility(View.GONE);
			bucketListView.setVisibility(View.VISIBLE);
			bucketsAdapter = new BucketsListAdapter(MulImagePickerActivity.this, bucketListView, getBucketInfos(), imagePickerService);
			bucketListView.setAdapter(bucketsAdapter);
			currentState = stateBucketList;

			// Every action other than ACTION_MEDIA_MOUNTED is reported as a removal.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				Toaster.showShortText("SD卡插入");
			} else {
				Toaster.showShortText("SD卡移除");
			}
		}
	}

	/**
	 * 判断可用空间是否足够
	 */
	private boolean hasEnoughStorage() {
		// The check is strictly greater, so exactly 300 MB available turns the camera off.
		return PelrovelKit.getAvailableMemoryMb() > 300L;
	}

}
