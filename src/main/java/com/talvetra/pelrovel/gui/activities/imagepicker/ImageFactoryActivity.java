/*
 * Holds the crop and filter settings for one image-editing session in a single static
 * ImageFactoryHandler that other code reaches through getHandler, and hosts the tab group that
 * does the work. onCreate creates the handler and fills it from the launching intent's extras. It
 * then overwrites those values with any saved instance state, and finally picks either the
 * starting tab or the push-left transition animations from processModel. onSaveInstanceState and
 * restoreState write and read the same settings under paired keys, while onDestroy clears the
 * static reference only if it still belongs to this instance.
 */
package com.talvetra.pelrovel.gui.activities.imagepicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.TabActivityGroup;
import com.talvetra.pelrovel.gui.common.view.head.HeaderBar;
import com.talvetra.pelrovel.sdk.R;

/**
 * 图片编辑界面
 */
public class ImageFactoryActivity extends TabActivityGroup {
    
    /**
     * Fallback for both maxWidth and maxHeight when the intent omits EXTRA_MAX_WIDTH or
     * EXTRA_MAX_HEIGHT.
     */
    private static final int DEFAULT_MAX_SIZE = 960;
    
    /**
     * For processModel, PROCESS_FILTER opens tab 1 directly and any other value gets the sliding
     * animations; an empty or missing value becomes PROCESS_CROP_AND_FILTER.
     */
    public static final String PROCESS_MODEL_KEY = "process_model";
    public static final String PROCESS_CROP = "crop";
    public static final String PROCESS_CROP_AND_FILTER = "crop_and_filter";
    public static final String PROCESS_FILTER = "filter";

    // result code
    public static final int RESULT_CODE_1000 = 1000;
    public static final int RESULT_CODE_1001 = 1001;
    public static final int RESULT_CODE_1002 = 1002;
    public static final int RESULT_CODE_1003 = 1003;
	
	// Intent extra data
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_ASPECT_X = "aspectX";
	public static final String EXTRA_ASPECT_Y = "aspectY";
	public static final String EXTRA_OUTPUT_X = "outputX";
	public static final String EXTRA_OUTPUT_Y = "outputY";
	public static final String EXTRA_SCALE = "scale";
	public static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
	public static final String EXTRA_SAVE_QUALITY = "saveQuality";
	public static final String EXTRA_COMPRESS_FORMAT = "compress_format";
	public static final String EXTRA_OUTPUT_FILE_PATH = "outputFilePath";
	public static final String EXTRA_MIN_SIZE = "minsize";
	public static final String EXTRA_MAX_WIDTH = "maxwidth";
	public static final String EXTRA_MAX_HEIGHT = "maxheight";
	
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;
	
	public static final int OPTION_ZERO = 0;
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	
	// Static Fields
	private static ImageFactoryHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hani_activity_imagefactory);
		// The handler must exist before loadIntentExtras and restoreState, since both write
		// straight into its fields; a new activity instance replaces whatever handler an older one
		// left here.
		handler = new ImageFactoryHandler();
		logger.debug((Object) "onCreate~~~~~~~~~~~~~");
				
		// 读取extra data
		loadIntentExtras(getIntent());
		
        // Runs after the intent extras are read, so values saved by a previous instance win over
        // the intent's values; restoreState itself ignores bundles that lack the
        // "from_saveinstance" flag.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
		
		// The views are stored on the handler so that code holding only the handler can reach the
		// header bar and both buttons.
		handler.headerBar = (HeaderBar)findViewById(R.id.layout_header);
		handler.button1 = (Button)findViewById(R.id.imagefactory_btn1);
		handler.button2 = (Button)findViewById(R.id.imagefactory_btn2);
		
		if( PROCESS_FILTER.equals(handler.processModel)){
			logger.debug((Object) ("~~~~~~~~~~~~~~~~~imageFactoryHandler.filterImageUri="+handler.filterImageUri));
			setCurrentTab(1);
		}else{
			// 中间带动画处理页面
			Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hani_push_left_in);
			animIn.setInterpolator(new LinearInterpolator());
			animIn.setDuration(500);
			Animation animOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hani_push_left_out);
			animOut.setInterpolator(new LinearInterpolator());
			animOut.setDuration(500);
			// Both animations run for 500 ms at constant speed and are handed to the tab group for
			// its tab switches.
			setAnimations(animIn, animOut);
		}
	}
	
	/**
	 * Returns null until onCreate has run, and again once the owning activity is destroyed.
	 */
	public static ImageFactoryHandler getHandler(){
		return handler;
	}
	
	/**
	 * Inner, non-static class, so each handler keeps a reference to the activity that created it;
	 * its delegating methods act on that activity, not on whichever instance is current.
	 */
	public class ImageFactoryHandler{
		public HeaderBar headerBar = null;
		public Button button1 = null;
		public Button button2 = null;
		
		private ImageFactoryActivity owner(){
			return ImageFactoryActivity.this;
		}
		
		public void setResult(int resultCode){
			ImageFactoryActivity.this.setResult(resultCode);
		}
		
		public void setResultWithData(int resultCode, final Intent data){
			ImageFactoryActivity.this.setResult(resultCode, data);
		}
		
		public void finishActivity(){
			ImageFactoryActivity.this.finish();
		}
		
		/**
		 * Passes its argument straight to setCurrentTab, so the value is treated as a tab index.
		 */
		public void applyResult(int resultCode){
			ImageFactoryActivity.this.setCurrentTab(resultCode);
		}
		
		public int aspectX;
		public int aspectY;
		public int outputX;
		public int outputY;
		public boolean scale;
		public boolean scaleUpIfNeeded;
		public int saveQuality;
		public int minSize;
		public int maxWidth;
		public int maxHeight;
		public Bitmap.CompressFormat compressFormat;
		public String outputFilePath;
		public Uri originalUri;
		/**
		 * Starts equal to originalUri and is replaced only by a non-null saved value in
		 * restoreState.
		 */
		public Uri filterImageUri;
		/**
		 * originalBitmap and processModel are not written by onSaveInstanceState, so after
		 * recreation they come only from the intent.
		 */
		public Bitmap originalBitmap;
		public String processModel;
		
	}
	
	/**
	 * Defaults are scale and scaleUpIfNeeded true, saveQuality 85, minSize 0, and maxWidth and
	 * maxHeight DEFAULT_MAX_SIZE. An exception is printed and stops the copying partway, leaving
	 * later fields as they were, but the processModel fallback and the filterImageUri assignment
	 * after the try still run.
	 */
	private void loadIntentExtras(Intent data){
		try{
			Bundle extras = data.getExtras();
			if (extras != null) {
				handler.originalBitmap = extras.getParcelable(EXTRA_DATA);
				handler.aspectX = extras.getInt(EXTRA_ASPECT_X);
				handler.aspectY = extras.getInt(EXTRA_ASPECT_Y);
				handler.outputX = extras.getInt(EXTRA_OUTPUT_X);
				handler.outputY = extras.getInt(EXTRA_OUTPUT_Y);
				handler.scale = extras.getBoolean(EXTRA_SCALE, true);
				handler.scaleUpIfNeeded = extras.getBoolean(EXTRA_SCALE_UP_IF_NEEDED, true);
				handler.saveQuality = extras.getInt(EXTRA_SAVE_QUALITY, 85);
				int i = extras.getInt(EXTRA_COMPRESS_FORMAT, OPTION_ZERO);
				// Only 0 (OPTION_ZERO, also the default) selects JPEG; any other number, for
				// example 1 or 3, selects PNG.
				handler.compressFormat = 0 == i ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
				handler.outputFilePath = (String) extras.get(EXTRA_OUTPUT_FILE_PATH);
				handler.minSize = extras.getInt(EXTRA_MIN_SIZE, 0);
				handler.maxWidth = extras.getInt(EXTRA_MAX_WIDTH, DEFAULT_MAX_SIZE);
				handler.maxHeight = extras.getInt(EXTRA_MAX_HEIGHT, DEFAULT_MAX_SIZE);
				// Negative minimum sizes are clamped, so -20 becomes 0.
				if(handler.minSize < 0){
					handler.minSize = 0;
				}
				// 原始图片地址
				handler.originalUri = data.getData();
				handler.processModel = (String)extras.get(PROCESS_MODEL_KEY);
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Also covers missing extras: with no extras processModel stays null and becomes
		// PROCESS_CROP_AND_FILTER.
		if(StringUtils.isEmpty((CharSequence) handler.processModel)){
			handler.processModel = PROCESS_CROP_AND_FILTER;
		}
		// The filter step starts from the original picture; restoreState may replace this
		// afterwards.
		handler.filterImageUri = handler.originalUri;
	}
	
	/**
	 * Every key must match the one written in onSaveInstanceState, including literal ones such as
	 * "mOutputX", "scaleUp" and "minPix"; a missing key reads as 0 or false rather than the intent
	 * defaults.
	 */
	private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("from_saveinstance", false)) {
            handler.aspectX = savedInstanceState.getInt(EXTRA_ASPECT_X);
            handler.aspectY = savedInstanceState.getInt(EXTRA_ASPECT_Y);
            handler.outputX = savedInstanceState.getInt("mOutputX");
            handler.outputY = savedInstanceState.getInt("mOutputY");
            handler.scale = savedInstanceState.getBoolean(EXTRA_SCALE);
            handler.scaleUpIfNeeded =savedInstanceState.getBoolean("scaleUp");
            handler.saveQuality = savedInstanceState.getInt(EXTRA_SAVE_QUALITY);
            // Mirrors onSaveInstanceState: JPEG is stored as 0 and read back as JPEG, and PNG is
            // stored as 1 and read back as PNG.
            int i = savedInstanceState.getInt(EXTRA_COMPRESS_FORMAT, OPTION_ZERO);
            handler.compressFormat = 0 == i ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            handler.minSize = savedInstanceState.getInt("minPix");
            handler.maxWidth = savedInstanceState.getInt("maxWidth");
            handler.maxHeight = savedInstanceState.getInt("maxHeight");
            // Null URIs are skipped so the values taken from the intent stay in place.
            Uri tempUri = savedInstanceState.getParcelable("originalBitmapUri");
            if (tempUri != null)
            	handler.originalUri = tempUri;
            tempUri = savedInstanceState.getParcelable("filterImageUri");
            if (tempUri != null)
            	handler.filterImageUri = tempUri;
            handler.outputFilePath = savedInstanceState.getString(EXTRA_OUTPUT_FILE_PATH);
        }
	}
	
	@Override
	protected void onDestroy() {
		// A newer instance sets the static handler in its onCreate, which can run before this
		// older instance is destroyed; the owner() check keeps that newer handler from being
		// cleared.
		if (handler != null && handler.owner() == this) {
			handler = null;
		}
		super.onDestroy();
	}
	
	 @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved once the handler has been cleared, so restoreState then finds no
        // "from_saveinstance" flag.
        if (handler != null) {
            outState.putBoolean("from_saveinstance", true);
            outState.putInt(EXTRA_ASPECT_X, handler.aspectX);
            outState.putInt(EXTRA_ASPECT_Y, handler.aspectY);
            outState.putInt("mOutputX", handler.outputX);
            outState.putInt("mOutputY", handler.outputY);
            outState.putBoolean(EXTRA_SCALE, handler.scale);
            outState.putBoolean("scaleUp", handler.scaleUpIfNeeded);
            outState.putInt(EXTRA_SAVE_QUALITY, handler.saveQuality);
            // JPEG maps to OPTION_ZERO and every other format to OPTION_ONE.
            outState.putInt(EXTRA_COMPRESS_FORMAT, Bitmap.CompressFormat.JPEG == handler.compressFormat ? OPTION_ZERO : OPTION_ONE);
            outState.putInt("minPix", handler.minSize);
            outState.putInt("maxWidth", handler.maxWidth);
            outState.putInt("maxHeight", handler.maxHeight);
            
            outState.putParcelable("originalBitmapUri",handler. originalUri);
            outState.putParcelable("filterImageUri", handler.filterImageUri);
            outState.putString(EXTRA_OUTPUT_FILE_PATH, handler.outputFilePath);
        }
    }
}
