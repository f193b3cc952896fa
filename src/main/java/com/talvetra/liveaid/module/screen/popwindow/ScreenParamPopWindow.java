/*
 * Shows a popup list of quality options from a ScreenParamBean.DataEntity and remembers the chosen
 * row between uses through ACache. Building the popup inflates the layout and loads the cached
 * choice. It then fills the list, selects a default row and measures the popup. Choosing a row, by
 * the user or by default, highlights it, writes its index to the cache, tells the
 * OnItemClickListener and dismisses the popup. show(View) runs through NonNullAspect's around
 * advice, and AjcClosure1 reaches showAtView, which places the popup centred just above the
 * anchor.
 */
package com.talvetra.liveaid.module.screen.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidNonNull;
import com.talvetra.liveaid.aop.aspect.NonNullAspect;
import com.talvetra.liveaid.foundation.cache.ACache;
import com.talvetra.liveaid.foundation.cache.bean.BitrateCache;
import com.talvetra.pelrovel.aid.beans.ScreenParamBean;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ScreenParamPopWindow extends PopupWindow {

    /**
     * Backs the quality list. selectedPosition starts at -1, so no row is highlighted until one is
     * chosen.
     */
    class ScreenParamAdapter extends BaseAdapter {
        private Context context;
        private List<ScreenParamBean.QualityEntity> qualitys;
        private int selectedPosition = -1;

        public ScreenParamAdapter(Context context, List<ScreenParamBean.QualityEntity> qualitys) {
            this.context = context;
            this.qualitys = qualitys;
        }

        @Override
        public int getCount() {
            return qualitys.size();
        }

        @Override
        public Object getItem(int position) {
            return getQuality(position);
        }

        public ScreenParamBean.QualityEntity getQuality(int position) {
            return qualitys.get(position);
        }

        public void setSelectedPosition(int selectedPosition) {
            if (this.selectedPosition == selectedPosition) {
                return;
            }
            this.selectedPosition = selectedPosition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_bitrate, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both colour branches are needed because a recycled convertView keeps the colour its
            // previous row was given.
            if (selectedPosition == position) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff2d55));
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            }
            viewHolder.nameView.setText(getQuality(position).getName());
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    public interface OnItemClickListener {
        void onQualitySelected(ScreenParamBean.QualityEntity quality);
    }

    /**
     * Set once by the static initializer below, so it exists before any call to show.
     */
    private static JoinPoint.StaticPart showStaticPart = null;

    private View contentView;
    private ListView listView;
    private ScreenParamAdapter adapter;
    private BitrateCache bitrateCache;
    private Context context;
    private OnItemClickListener listener;

    /**
     * Filled by measurePopup and read by showAtView to position the popup; both stay zero until
     * measured.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;

    private ScreenParamBean.DataEntity data;
    Log4Android logger = new Log4Android(this.getClass().getSimpleName());
    private ACache cache;

    static {
        initStaticParts();
    }

    // Join point metadata for show(View), used by the woven NonNullAspect advice.
    private static void initStaticParts() {
        Factory factory = new Factory("ScreenParamPopWindow.java", ScreenParamPopWindow.class);
        showStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "show", "com.talvetra.liveaid.module.screen.popwindow.ScreenParamPopWindow",
                        "android.view.View", "view", "", "void"), 141);
    }

    public ScreenParamPopWindow(Context context, ScreenParamBean.DataEntity dataEntity, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.data = dataEntity;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_bitrate, null);
        setContentView(contentView);

        cache = ACache.get(context);
        // The "bitrate" entry keeps the last chosen row index in frameRate and the data version
        // the default was last applied for in bitrate. A missing entry starts from a new object.
        bitrateCache = (BitrateCache) cache.getAsObject("bitrate");
        if (bitrateCache == null) {
            bitrateCache = new BitrateCache();
        }

        // Focusable, outside-touchable and a non-null background together let a touch outside the
        // popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // Order matters: the list and adapter must exist before applyDefaultBitrate selects a row
        // and before measurePopup measures rows. Because listener was set in the constructor, the
        // default choice is already reported to it during construction.
        initListView();
        bindListeners();

        applyDefaultBitrate();

        measurePopup();
    }

    private void measurePopup() {
        // A spec of 0 is UNSPECIFIED with size 0, so the content takes its natural width; the
        // height comes from the row-based sum instead.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = measureListHeight();
        setHeight(contentHeight);
        setWidth(contentWidth);
    }

    private void initListView() {
        listView = (ListView) contentView.findViewById(R.id.lv_bitrate);
        adapter = new ScreenParamAdapter(context, data.getQualitys());
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBitrateSelected(position);
            }
        });
    }

    /**
     * Shared by user clicks and by the default choice from applyDefaultBitrate, so the listener
     * and dismiss also run for the default.
     */
    private void onBitrateSelected(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        // The row index, not a rate, goes into frameRate; applyDefaultBitrate reads it back the
        // next time a popup is built.
        bitrateCache.frameRate = position;
        cache.put("bitrate", bitrateCache);

        ScreenParamBean.QualityEntity quality = adapter.getQuality(position);
        if (listener != null) {
            listener.onQualitySelected(quality);
        }

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Picks the row to select on construction. Normally this is the cached index. When the cached
     * version is older than data.getVersion(), it switches to the row whose id equals
     * getDefaultItem(). Example: cache bitrate 0, frameRate 2, version 3, default id 7 at index 1
     * gives index 1, and bitrate becomes 3. If no id matches, the cached index is kept.
     */
    public void applyDefaultBitrate() {
        if (data == null) {
            return;
        }

        int firstIndex = bitrateCache.frameRate;
        if (bitrateCache.bitrate < data.getVersion()) {
            for (int index = 0; index < data.getQualitys().size(); index++) {
                if (data.getQualitys().get(index).getId() == data.getDefaultItem()) {
                    firstIndex = index;
                    break;
                }
            }
            // This updates only the in-memory object; it reaches the cache when onBitrateSelected
            // calls put.
            bitrateCache.bitrate = data.getVersion();
        }

        // An index outside the list, such as one cached when the list was longer, selects nothing
        // and writes nothing.
        if (firstIndex < 0 || firstIndex >= data.getQualitys().size()) {
            return;
        }
        onBitrateSelected(firstIndex);
    }

    // Original body of show(View), run by the around advice through the closure.
    static final void showAroundBody(ScreenParamPopWindow window, View anchor, JoinPoint point) {
        window.showAtView(anchor);
    }

    @AidNonNull
    public void show(View anchor) {
        try {
            JoinPoint point = Factory.makeJP(showStaticPart, this, this, anchor);
            NonNullAspect aspect = NonNullAspect.aspectOf();
            Object[] state = {this, anchor, point};
            aspect.aroundJoinPoint(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    private void showAtView(View anchor) {
        // Centres the popup horizontally on the anchor, with its bottom edge at the anchor's top.
        // Example: an anchor at x 100, 80 wide, with a popup 200 wide gives x = 100 + 40 - 100 =
        // 40.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - contentWidth / 2, location[1] - contentHeight);
    }


    /**
     * Sizes the list so every row shows without scrolling. The height is the first row's natural
     * height times the row count, plus one divider between each pair. Three 40 px rows with a 1 px
     * divider give 40*3 + 1*2 = 122. Every row is taken to be as tall as the first, and an empty
     * or missing adapter gives 0.
     */
    private int measureListHeight() {
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }

        View view = adapter.getView(0, null, listView);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int totalHeight = view.getMeasuredHeight() * adapter.getCount()
                + listView.getDividerHeight() * (adapter.getCount() - 1);

        // The list's own layout height is set to the same total, so it matches the popup height
        // that measurePopup applies.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();

        return totalHeight;
    }

    // Rethrows any throwable from the advice without declaring it.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the throwable passes through unchanged,
        // checked or not. The return type only lets the caller write throw, and no value is ever
        // returned.
        throw (T) thrown;
    }

    /**
     * run ignores its args parameter and unpacks state in the order show built it: window, anchor,
     * join point. It returns null because show returns nothing.
     */
    public static class AjcClosure1 extends AroundClosure {

        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            ScreenParamPopWindow.showAroundBody((ScreenParamPopWindow) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
