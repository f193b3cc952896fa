/*
 * Runs a crop screen for one image. It reads the crop settings from the launching intent into a
 * shared ImageFactoryHandler and then overlays any values from saved state. It hosts an
 * ImageCropFragment in R.id.tabcontent with those settings and wires the header rotate button and
 * the discard and save buttons to it. The fragment reports back through onCropResult, which either
 * returns the cropped file path to the caller, sets a cancel or error result code, or moves on to
 * the filter step. The order in onCreate matters: the handler is created first, then intent values
 * are read, then saved values, and the views are bound before the fragment is set up.
 */
package com.talvetra.pelrovel.gui.activities.decorate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.decorate.toast.Matoaster;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.head.HeaderBar;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.HashMap;

/**
 * 图片处理类
 */
@SuppressWarnings("ALL")
public class ImageDecorateActivity extends BaseActivity implements ImageCropFragment.ImageCropEventListener {

    public static final int CROP_TYPE_NONE = 0;
    public static final int CROP_TYPE_ASPECT_1 = 1;
    public static final int CROP_TYPE_ASPECT_2 = 2;
    public static final int CROP_TYPE_ASPECT_3 = 3;
    public static final int CROP_TYPE_ASPECT_4 = 4;
    public static final int CROP_TYPE_ASPECT_5 = 5;
    public static final int CROP_TYPE_ASPECT_6 = 6;


    /**
     * Process models read from the "process_model" extra; only crop_and_filter makes a successful
     * crop go on to startFilter, any other value returns the crop file at once, and a missing or
     * empty value becomes crop_and_filter.
     */
    public static final String PROCESS_MODEL_FILTER = "filter";
    public static final String PROCESS_MODEL_CROP = "crop";
    public static final String PROCESS_MODEL_CROP_AND_FILTER = "crop_and_filter";

    public static final String EXTRA_PROCESS_MODEL = "process_model";
    /**
     * onCropResult sets RESULT_CODE_FINISH when the fragment reports a cancel (type 1) and
     * RESULT_CODE_ERROR when it reports an error (type 2).
     */
    public static final int RESULT_CODE_FINISH = 1000;
    public static final int RESULT_CODE_CROP_DONE = 1001;
    public static final int RESULT_CODE_FILTER_DONE = 1002;
    public static final int RESULT_CODE_ERROR = 1003;

    // The intent extras (in/out) we support specifying for a custom cropper
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";
    public static final String EXTRA_SCALE = "scale";
    public static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    public static final String EXTRA_SAVE_QUALITY = "saveQuality";
    public static final String EXTRA_COMPRESS_FORMAT = "compress_format";
    /**
     * Serves both as an input extra naming where to save and as the key of the cropped file path
     * in the result intent.
     */
    public static final String EXTRA_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String EXTRA_MIN_SIZE = "minsize";
    public static final String EXTRA_MAX_WIDTH = "maxwidth";
    public static final String EXTRA_MAX_HEIGHT = "maxheight";

    public static final int DEFAULT_MIN_SIZE = 1;
    /**
     * Fallback for maxwidth and maxheight when the intent omits them; a missing minsize falls back
     * to 0, not to DEFAULT_MIN_SIZE.
     */
    public static final int DEFAULT_MAX_SIZE = 960;

    /**
     * Equals Activity.RESULT_CANCELED (0) and is returned with no data when the discard button is
     * tapped.
     */
    public static final int DEFAULT_RESULT = 0;

    protected Log4Android log = new Log4Android(this.getClass().getSimpleName());

    /**
     * Stays null until onCreate builds it, which is why onSaveInstanceState checks it before
     * writing.
     */
    private ImageFactoryHandler imageHandler = null;

    private Bundle savedBundle;

    /**
     * Last result reported by the fragment; it is recorded on every onCropResult call, even one
     * that arrives after destruction, and is written into saved state under its own field names.
     */
    private String mSavedCropFile;
    private int mSavedResultType;

    /**
     * 保存图片处理过程中的状态
     */
    public class ImageFactoryHandler{
        public HeaderBar headerBar = null;
        public Button discardButton = null;
        public Button saveButton = null;

        public int 		aspectX; // 裁剪比例
        public int    	aspectY;
        public int 		outputX; // 输出大小
        public int 		outputY;

        public boolean 	scale; // 是否进行伸缩调整至适合输出大小
        public boolean 	scaleUpIfNeeded; // 是否进行伸缩调整至适合输出大小

        public int 		saveQuality; // 保存质量

        public int 		minSize; // 原图最小边长
        public int 		maxWidth;  // 原图最大宽度
        public int 		maxHeight;  // 原图最大高度

        /**
         * Comes from intent.getData() rather than from an extra; filterImageUri starts equal to it
         * and becomes the crop file's URI after a crop in crop_and_filter mode.
         */
        public Uri 		originalBitmapUri; // 原图的URI
        public Uri       filterImageUri; // 滤镜图片
        public Bitmap 	sourceBitmap;

        public String 	outputFilePath; // 保存路径
        public int 		compressFormat; // 压缩类型

        public String 	processModel; // 处理模式
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hani_activity_imagefactory);

		imageHandler = new ImageFactoryHandler();

		log.print((Object) "onCreate~~~~~~~~~~~~~");

		// Runs after imageHandler exists and before restoreState, so saved values override intent
		// values for every field restoreState writes.
		readIntentParams(getIntent()); // 将intent的参数读取出来，本地保存

		if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

		// The header and both buttons must be bound before initCropFragment, which sets their text
		// and listeners.
		imageHandler.headerBar = this.getHeaderBar();
		imageHandler.discardButton = (Button) findViewById(R.id.imagefactory_btn1);
		imageHandler.saveButton = (Button) findViewById(R.id.imagefactory_btn2);

		initCropFragment();
	}

    private void initCropFragment() {
        // After a configuration change the fragment manager has already re-added the fragment in
        // tabcontent, so it is reused to avoid stacking a second crop fragment.
        final boolean restored = getSupportFragmentManager().findFragmentById(R.id.tabcontent) instanceof ImageCropFragment;
        final ImageCropFragment cropFragment = restored
                ? (ImageCropFragment) getSupportFragmentManager().findFragmentById(R.id.tabcontent)
                : new ImageCropFragment();
        // outputX, outputY, scaleUpIfNeeded and processModel are not passed to the fragment; the
        // args are attached only to a newly created fragment, so a restored one keeps the
        // arguments it was first given.
        Bundle args = new Bundle();

        args.putParcelable("KEY_ORIGINAL_BITMAP_URI", imageHandler.originalBitmapUri);
        args.putString("KEY_OUT_FILE_PATH", imageHandler.outputFilePath);
        args.putInt("KEY_ASPECT_X", imageHandler.aspectX);
        args.putInt("KEY_ASPECT_Y", imageHandler.aspectY);

        args.putBoolean("KEY_SCALE", imageHandler.scale);
        args.putInt("KEY_SAVE_QUALITY", imageHandler.saveQuality);
        args.putInt("KEY_COMPRESS_FORMAT", imageHandler.compressFormat);

        args.putInt("KEY_MAX_WIDTH", imageHandler.maxWidth);
        args.putInt("KEY_MAX_HEIGHT", imageHandler.maxHeight);
        args.putInt("KEY_MIN_SIZE", imageHandler.minSize);

        if (!restored) {
            cropFragment.setArguments(args);

            // 插入裁剪的Fragment
            getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, cropFragment).commitAllowingStateLoss();
        }

        imageHandler.headerBar.setTitle("裁切图片");
        imageHandler.headerBar.addRightView(getHeaderBar().createImageButton(R.drawable.hani_ic_topbar_rotation, new PelrovelOnClickListener("honey_1_0_click_image_decorate")
        {

            @Override
            public void doClick(View view, HashMap<String, String> eventParams){
                // Uses the fragment captured above, so a restored fragment is rotated rather than
                // a new one.
                cropFragment.startRotate();
            }
        }));

        imageHandler.discardButton.setText(R.string.crop_discard_text);//不裁切
        imageHandler.discardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                setResult(DEFAULT_RESULT);
                finish();
            }
        });

        imageHandler.saveButton.setText(R.string.crop_save_text);//保存
        imageHandler.saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                // A false return means the crop was not started, and a toast formats the
                // size-error string with Configs.DEFAULT_SIZE_U; init first points the toaster at
                // this activity. On true, the outcome arrives later through onCropResult.
                if(!cropFragment.startCrop()){
                    Matoaster.init(ImageDecorateActivity.this);
                    Matoaster.show2(String.format(PelrovelKit.getStringById(R.string.cropimage_error_poster_size2), Configs.DEFAULT_SIZE_U));
                }
            }
        });
    }

    /**
     * With null extras every field keeps its Java default (0, false, null) except processModel and
     * filterImageUri, which are set after the try. Example: no maxwidth extra gives 960, and
     * minsize -5 is clamped to 0.
     */
    private void readIntentParams(Intent intent) {
		// Any exception here is printed and swallowed, leaving later fields at their defaults; for
		// example, a null intent data URI throws at the log call after processModel has already
		// been read.
		try {
			Bundle extras = intent.getExtras();

			log.print((Object) "readParams--------->");

			if (extras != null) {
				log.print((Object) "readParams---------extras != null");

				imageHandler.sourceBitmap = extras.getParcelable(EXTRA_DATA);
				imageHandler.aspectX = extras.getInt(EXTRA_ASPECT_X);
				imageHandler.aspectY = extras.getInt(EXTRA_ASPECT_Y);
				imageHandler.outputX = extras.getInt(EXTRA_OUTPUT_X);
				imageHandler.outputY = extras.getInt(EXTRA_OUTPUT_Y);
				// scale and scaleUpIfNeeded default to true and saveQuality to 85 when absent.
				imageHandler.scale = extras.getBoolean(EXTRA_SCALE, true);
				imageHandler.scaleUpIfNeeded = extras.getBoolean(EXTRA_SCALE_UP_IF_NEEDED, true);
				imageHandler.saveQuality = extras.getInt(EXTRA_SAVE_QUALITY, 85);
				imageHandler.compressFormat =  extras.getInt(EXTRA_COMPRESS_FORMAT, 0);
				// Read through get and a cast, so a non-String value throws ClassCastException,
				// which the catch below absorbs, leaving every later field unset.
				imageHandler.outputFilePath = (String) extras.get(EXTRA_OUTPUT_FILE_PATH);
				imageHandler.minSize = extras.getInt(EXTRA_MIN_SIZE, 0);
				imageHandler.maxWidth = extras.getInt(EXTRA_MAX_WIDTH, DEFAULT_MAX_SIZE);
				imageHandler.maxHeight = extras.getInt(EXTRA_MAX_HEIGHT, DEFAULT_MAX_SIZE);

				if (imageHandler.minSize < 0) { imageHandler.minSize = 0; }

				imageHandler.originalBitmapUri = intent.getData();

				imageHandler.processModel = (String) extras.get(EXTRA_PROCESS_MODEL);

				log.print((Object) ("readParams---------selected image url:" + imageHandler.originalBitmapUri.toString()));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		if(StringUtils.isEmpty((CharSequence) imageHandler.processModel)) {
			imageHandler.processModel = PROCESS_MODEL_CROP_AND_FILTER;
		}

		// Until a crop finishes, the filter step would work on the original image.
		imageHandler.filterImageUri = imageHandler.originalBitmapUri;
	}

	/**
	 * Acts only on a bundle whose "from_saveinstance" flag is true, which onSaveInstanceState
	 * writes whenever imageHandler exists. URIs are replaced only when non-null, so intent values
	 * survive, but outputFilePath is overwritten even with null. processModel and sourceBitmap are
	 * not saved, so they always come from the intent.
	 */
	private void restoreState(Bundle bundle) {
		// 只有当恢复状态的bundle为true时才恢复
		if (bundle != null && bundle.getBoolean("from_saveinstance", false)) {
			imageHandler.aspectX = bundle.getInt("aspectX");
			imageHandler.aspectY = bundle.getInt("aspectY");
			imageHandler.outputX = bundle.getInt("mOutputX");
			imageHandler.outputY = bundle.getInt("mOutputY");
			imageHandler.scale = bundle.getBoolean("scale");
			imageHandler.scaleUpIfNeeded = bundle.getBoolean("scaleUp");
			imageHandler.saveQuality = bundle.getInt("saveQuality");
			imageHandler.compressFormat =bundle.getInt("compress_format", 0);
			imageHandler.minSize = bundle.getInt("minPix");
			imageHandler.maxWidth = bundle.getInt("maxWidth");
			imageHandler.maxHeight = bundle.getInt("maxHeight");

			Uri temp = bundle.getParcelable("originalBitmapUri");
			if (temp != null) {
				imageHandler.originalBitmapUri = temp;
			}

			temp = bundle.getParcelable("filterImageUri");
			if (temp != null) {
				imageHandler.filterImageUri = temp;
			}

			imageHandler.outputFilePath = bundle.getString("outputFilePath");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        //状态在onCreate里恢复
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageHandler != null) {
			outState.putBoolean("from_saveinstance", true);
			outState.putInt("aspectX", imageHandler.aspectX);
			outState.putInt("aspectY", imageHandler.aspectY);
			outState.putInt("mOutputX", imageHandler.outputX);
			outState.putInt("mOutputY", imageHandler.outputY);
			outState.putBoolean("scale", imageHandler.scale);
			outState.putBoolean("scaleUp", imageHandler.scaleUpIfNeeded);
			outState.putInt("saveQuality", imageHandler.saveQuality);
			outState.putInt("compress_format", imageHandler.compressFormat);
			outState.putInt("minPix", imageHandler.minSize);
			outState.putInt("maxWidth", imageHandler.maxWidth);
			outState.putInt("maxHeight", imageHandler.maxHeight);
			outState.putParcelable("originalBitmapUri", imageHandler.originalBitmapUri);
			outState.putParcelable("filterImageUri", imageHandler.filterImageUri);
			outState.putString("outputFilePath", imageHandler.outputFilePath); // 保存路径

			outState.putString("mSavedCropFile", mSavedCropFile);
			outState.putInt("mSavedResultType", mSavedResultType);
		}
	}

    @Override
	public void onCropResult(int resultType, String cropFile) {
		mSavedCropFile = cropFile;
		mSavedResultType = resultType;

		log.print((Object) "onCropImageFinish-------->start");
		// Drops callbacks that arrive after finish() or onDestroy, so setResult and finish are not
		// called on a closing activity.
		if(isDestroyed()) {
			log.print((Object) "onCropImageFinish-------->return caused is destroyed");
			return;
		}

		log.print((Object) ("onCropImageFinish-------->resultType=" + resultType));
		log.print((Object) ("onCropImageFinish-------->cropFile=" + cropFile));

		//处理裁切完成
		if(resultType == 0) {
			if(PROCESS_MODEL_CROP_AND_FILTER.equals(imageHandler.processModel)) { //裁切和滤镜
				// This branch does not finish the activity; it stays open for the filter step.
				imageHandler.filterImageUri = Uri.fromFile(new File(cropFile));

                startFilter();
			} else { // 单纯裁切
				// 将结果返回
				Intent outIntent = new Intent();
				outIntent.putExtra(EXTRA_OUTPUT_FILE_PATH, cropFile);
				setResult(RESULT_OK, outIntent);
				finish();
			}
		}

		//处理取消
		if(resultType == 1) {
			this.setResult(RESULT_CODE_FINISH);
			finish();
		}

		//处理错误
		if(resultType == 2) {
			this.setResult(RESULT_CODE_ERROR);
			finish();
		}
    }

    private void startFilter() {

    }

    /**
     * 标记activity是否已销毁
     */
    private boolean destroyed = false;

	@Override
	public boolean isDestroyed() {
        return destroyed || isFinishing();
	}

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that any callback arriving during teardown already sees
        // the activity as destroyed.
        destroyed = true;
        super.onDestroy();
        log.print((Object) "onDestroy");
    }

}
