/*
 * Shows a list of choices inside an MAlertDialog frame. The base constructor installs a list
 * layout as content, and the other constructors turn arrays, string-array resources or lists into
 * an MAdapter. A tap reports the row position to the registered OnItemSelectedListener and then
 * dismisses. selectedIndex marks one row with an image. The adapter reads it only when rows are
 * bound, so the index constructors can set it after building the adapter, provided this happens
 * before the dialog is shown.
 */
package com.talvetra.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.livesdk.R;

import java.util.Arrays;
import java.util.List;

/**
 * 选择列表的对话框
 */
public class MAlertListDialog extends MAlertDialog implements
		AdapterView.OnItemClickListener {

	private ListView listView		= null;
	private OnItemSelectedListener itemSelectedListener 	= null;
	/**
	 * -1 matches no position, so by default no row shows the image.
	 */
	int selectedIndex = -1;

	public MAlertListDialog(Context context) {
		super(context);
		this.setTitle("操作");

		View contentView 	= getLayoutInflater().inflate(R.layout.include_dialog_simplelist, null);
		setContentView(contentView);
		// Negative values keep the current padding, so this zeroes left and right and keeps top
		// and bottom.
		setContentPadding(0, 0, -1, -1);

		listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}


	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public MAlertListDialog(Context context, Object[] items) {
		// Arrays.asList wraps the array as a fixed-size list; the string-array resource
		// constructor reaches this with a String array.
		this(context, Arrays.asList(items));
	}

	public MAlertListDialog(Context context, CharSequence[] items, int selectedIndex) {
		this(context, items);
		this.selectedIndex = selectedIndex;
	}

	public MAlertListDialog(Context context, List<?> items) {
		this(context);
		MAdapter adapter = new MAdapter(getContext(), items);
		this.setAdapter(adapter);
	}


	public MAlertListDialog(Context context, List<?> items, int selectedIndex) {
		this(context, items);
		this.selectedIndex = selectedIndex;
	}

	/**
	 * @param context
	 * @param arrayRes
	 */
	public MAlertListDialog(Context context, int arrayRes) {
		this(context, context.getResources().getStringArray(arrayRes));
	}

	public void setItems(List<?> items) {
		// An existing MAdapter keeps its identity and only swaps data through replaceAll; any
		// other adapter, such as one passed to setAdapter, is replaced by a new MAdapter.
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof MAdapter) {
			((MAdapter) adapter).replaceAll(items);
		}
		else {
			adapter = new MAdapter(getContext(), items);
			setAdapter(adapter);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemSelectedListener != null) {
			itemSelectedListener.onItemSelected(position);
		}
		// Runs after the listener, so the listener sees the dialog still open; a prior
		// blockDismiss() keeps it open for this tap.
		dismiss();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	protected class MAdapter extends BaseListAdapter {
		public MAdapter(Context context, List<?> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView 	= inflater.inflate(R.layout.listitem_dialog, null);
			}
			TextView textView 	= (TextView) convertView.findViewById(R.id.textview);
			// CharSequence items are set as they are, keeping any styling; other objects show
			// their toString().
			if (getItem(position) instanceof CharSequence) {
				textView.setText((CharSequence) getItem(position));
			} else {
				textView.setText(getItem(position).toString());
			}
			if(selectedIndex == position){
				convertView.findViewById(R.id.imageview).setVisibility(View.VISIBLE);
			}
			else{
				convertView.findViewById(R.id.imageview).setVisibility(View.GONE);
			}
			return convertView;
		}

	}


}
