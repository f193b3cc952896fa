/*
 * Shows a dialog with three grids: two single-choice option lists whose selected item is
 * highlighted, and a list of app entries that launches the chosen app by package name after a
 * confirmation dialog. The content view is built in a fixed order: bind grids, fill lists, attach
 * adapters, attach click listeners. Each option click stores the chosen position and refreshes its
 * adapter so the highlight moves.
 */
package com.talvetra.liveaid.module.screen;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.baseview.CommonAdapter;
import com.talvetra.liveaid.module.baseview.ViewHolder;
import com.talvetra.liveaid.utils.base.AppUtils;
import com.talvetra.liveaid.view.dialog.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ScreenFragment extends DialogFragment {
	private final String tag = "ScreenFragment";

	private GridView directionGrid;
	private GridView configGrid;
	private GridView gameGrid;
	/**
	 * Positions of the selected direction and quality items; 0 selects the first item, so both
	 * grids start with their first entry highlighted.
	 */
	private int directionIndex = 0;
	private int configIndex = 0;
	private int gameIndex = 0;
	private CommonAdapter directionAdapter;
	private CommonAdapter configAdapter;
	private CommonAdapter gameAdapter;
	private List<String> directionItems = new ArrayList<>();
	private List<String> configItems = new ArrayList<>();

	private List<AidAppInfo> gameApps = new ArrayList<>();

	/**
	 * Builds the fragment with an empty argument bundle; it is shown through showFragment.
	 */
	public static ScreenFragment newInstance() {
		Bundle args = new Bundle();

		ScreenFragment fragment = new ScreenFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removes the dialog's title area and sets its window background from a drawable before
		// returning the content view.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_screenrecord_tip);
		return createContentView();
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Sizes the dialog to three quarters of the screen width, e.g. 1080 px gives 810 px,
			// with the height following the content.
			double width = dm.widthPixels * 0.75;
			dialog.getWindow().setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	/**
	 * The order matters: adapters need the grids found and the lists filled, and the listeners
	 * call the adapters, so each step relies on the one before.
	 */
	private View createContentView() {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_screen_config, null);
		bindViews(rootView);
		initData();
		setupAdapters();
		setupListeners();
		return rootView;
	}


	private void bindViews(View rootView) {
		directionGrid = (GridView) rootView.findViewById(R.id.gv_direction);
		configGrid = (GridView) rootView.findViewById(R.id.gv_config);
		gameGrid = (GridView) rootView.findViewById(R.id.gv_game);
	}

	/**
	 * Fills the three backing lists with fixed entries: six app entries with priority -1 (the last
	 * carrying the package name "0"), two direction labels and three quality labels.
	 */
	private void initData() {
		gameApps.add(new AidAppInfo("王者荣耀","com.tencent.tmgp.sgame",-1));
		gameApps.add(new AidAppInfo("阴阳师","com.netease.onmyoji",-1));
		gameApps.add(new AidAppInfo("贪吃蛇大作战","com.wepie.snake",-1));
		gameApps.add(new AidAppInfo("球球大作战","com.ztgame.bob",-1));
		gameApps.add(new AidAppInfo("欢乐斗地主","com.qqgame.hlddz",-1));
		gameApps.add(new AidAppInfo("其他","0",-1));

		directionItems.add("横屏录制");
		directionItems.add("竖屏录制");
		configItems.add("流程");
		configItems.add("高清");
		configItems.add("超清");
	}

	/**
	 * Each adapter is kept in a field so the click listeners set up afterwards can refresh it.
	 */
	private void setupAdapters() {
		directionGrid.setAdapter(directionAdapter = new CommonAdapter<String>(getActivity(), directionItems, R.layout.view_screen_config_item) {
			@Override
			public void convert(ViewHolder viewHolder, String item) {
				viewHolder.setText2(R.id.tv_name, item);
				// Paints the switch view red for the selected position and white for the rest, so
				// refreshing the adapter after a click moves the highlight.
				if (directionIndex == viewHolder.getPosition()) {
					viewHolder.findView(R.id.vi_swtich).setBackgroundColor(0xffff0000);
				} else {
					viewHolder.findView(R.id.vi_swtich).setBackgroundColor(0xffffffff);
				}
			}
		});

		configGrid.setAdapter(configAdapter = new CommonAdapter<String>(getActivity(), configItems, R.layout.view_screen_config_item) {
			@Override
			public void convert(ViewHolder viewHolder, String item) {
				viewHolder.setText2(R.id.tv_name, item);
				if (configIndex == viewHolder.getPosition()) {
					viewHolder.findView(R.id.vi_swtich).setBackgroundColor(0xffff0000);
				} else {
					viewHolder.findView(R.id.vi_swtich).setBackgroundColor(0xffffffff);
				}
			}
		});

		gameGrid.setAdapter(gameAdapter = new CommonAdapter<AidAppInfo>(getActivity(), gameApps, R.layout.view_screen_config_item) {
			@Override
			public void convert(ViewHolder viewHolder, AidAppInfo item) {
				viewHolder.setText2(R.id.tv_name, item.getName());
				// App entries show only their name; the selection switch is hidden because these
				// items act as launch buttons rather than choices.
				viewHolder.findView(R.id.vi_swtich).setVisibility(View.GONE);
			}
		});
	}


	private void setupListeners() {
		directionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				directionIndex = position;
				directionAdapter.notifyDataSetChanged();
			}
		});
		configGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				configIndex = position;
				configAdapter.notifyDataSetChanged();
			}
		});
		gameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Declared final so the confirm handler below can read it when the button is
				// pressed.
				final AidAppInfo appInfo = (AidAppInfo) gameAdapter.getItem(position);
				MAlertDialog alertDialog = new MAlertDialog(getActivity());
				alertDialog.setTitleVisibility(View.GONE);
				alertDialog.setMessage("即将跳转『"+appInfo.getName()+"』，是否继续");
				// The cancel handler is empty, so pressing it runs no code here.
				alertDialog.addButtonRes(0, R.string.screen_live_exit_cancel_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.addButtonWithColor(2, R.string.screen_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.launchApp(appInfo.getPackageName());
					}
				});
				alertDialog.show();
			}
		});
	}



	/**
	 * Shows the dialog under the tag held in the tag field.
	 */
	public void showFragment(FragmentManager fragmentManager) {
		super.show(fragmentManager, tag);
	}

	public static List<AppUtils.AppInfo>    getLauncherApps(Context context) {
		List<AppUtils.AppInfo> apps = new ArrayList<>();
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.queryIntentActivities(mainIntent, 0);
		return apps;
	}


	 /**
	  * Describes one launchable app entry: a display name, the package name used to launch it, and
	  * a priority that setPriority can change. As an inner class, each instance is tied to its
	  * fragment.
	  */
	 class AidAppInfo {

		private String name;
		private String packageName;
		private int priority;

		public AidAppInfo(String name, String packageName, int priority) {
			this.name = name;
			this.packageName = packageName;
			this.priority = priority;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public int getPriority() {
			return priority;
		}

		public void setPriority(int priority) {
			this.priority = priority;
		}
	}
}
