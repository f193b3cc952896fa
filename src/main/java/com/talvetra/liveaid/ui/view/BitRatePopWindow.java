/*
 * Shows a popup list of the quality entries in a ScreenParamBean and keeps the chosen index in
 * ACache under the key "bitrate". Construction inflates the layout, loads the cached BitrateCache,
 * fills the list, applies a default selection and then sizes the popup from the list rows. Each
 * selection, made by tap or by default, highlights the row, saves the cache, reports the entry's
 * name and rate to the listener and dismisses the popup if it is showing. show(View) runs through
 * NonNullAspect's around advice and ShowAspectClosure before showAtAnchor places the popup just
 * above the anchor.
 */
package com.talvetra.liveaid.ui.view;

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
import org.aspectj.runtime.reflect.Factory;

public class BitRatePopWindow extends PopupWindow {

    // show(View) 的切点静态信息
    private static JoinPoint.StaticPart showJoinPoint = null;

    static {
        // Runs once per class load, so showJoinPoint is ready before any call to show.
        preClinit();
    }

    Log4Android logger = new Log4Android(getClass().getSimpleName());

    private View contentView;
    private ListView listView;
    private BitRateAdapter adapter;

    //pop
    private int popupWidth = 0;
    private int popupHeight = 0;

    private ACache cache;
    /**
     * frameRate holds the selected list index and bitrate holds the screen-param version last
     * applied; both are read and written as a unit.
     */
    private BitrateCache bitrateCache;

    private OnItemClickListener itemClickListener;

    /**
     * Supplies the quality list, its version number and the id of the default item.
     */
    private ScreenParamBean.DataEntity screenParam;

    private Context context;


    private static void preClinit() {
        Factory factory = new Factory("BitRatePopWindow.java", BitRatePopWindow.class);
        // Builds the static description of show(View) that each call to show pairs with its own
        // receiver and argument.
        showJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "show", "com.talvetra.liveaid.ui.view.BitRatePopWindow", "android.view.View",
                        "view", "", "void"), 141);
    }

    public BitRatePopWindow(Context context, ScreenParamBean.DataEntity screenParam, OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.screenParam = screenParam;
        this.itemClickListener = itemClickListener;
        init();
    }


    private void init() {

        contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_bitrate, null);
        setContentView(contentView);
        cache = ACache.get(context);
        // Yields null when nothing is stored yet, which the next line replaces with a fresh
        // BitrateCache.
        bitrateCache = (BitrateCache) cache.getAsObject("bitrate");
        if (bitrateCache == null) bitrateCache = new BitrateCache();
        setFocusable(true);
        setOutsideTouchable(true);
        // On older Android versions a non-null background is needed for outside touches and the
        // back key to dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());

        initListView();
        bindItemClick();
        // Runs inside the constructor, so the listener receives its first onBitrateSelected before
        // the constructor returns. It must follow initListView because it selects through the
        // adapter.
        checkDefaultBitrate();
        measurePopup();
    }

    private void measurePopup() {
        // MeasureSpec.UNSPECIFIED is mode bits with size 0, so the content is measured at its
        // natural width.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = contentView.getMeasuredWidth();
        // The height comes from the rows rather than from the measure above, and the list's layout
        // height is set to the same value.
        popupHeight = calculateListHeight();
        setHeight(popupHeight);
        setWidth(popupWidth);
    }

    private void initListView() {
        listView = contentView.findViewById(R.id.lv_bitrate);
        adapter = new BitRateAdapter(context, screenParam.getQualitys());
        listView.setAdapter(adapter);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectBitrate(position);
            }
        });
    }

    /**
     * position must index into qualities.
     */
    private void selectBitrate(int position) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        // Stores the position, not a rate, so the cache stays valid only while the quality list
        // keeps its order.
        bitrateCache.frameRate = position;
        // Writing the whole object also persists the version set in checkDefaultBitrate.
        cache.put("bitrate", bitrateCache);
        ScreenParamBean.QualityEntity quality = adapter.getQuality(position);
        if (itemClickListener != null) {
            itemClickListener.onBitrateSelected(quality.getName(), quality.getRate());
        }

        // During construction the popup is not yet showing, so no dismiss happens then.
        if (isShowing()) dismiss();
    }

    /**
     * 配置版本升级时，选中项重置为默认选项
     */
    public void checkDefaultBitrate() {
        if (screenParam == null) return;
        int defaultIndex = bitrateCache.frameRate;
        // If the cached version is older, select the item whose id equals getDefaultItem. When no
        // id matches, the previous index is kept while it is still in range, else the first item
        // is used. The new version is saved by selectBitrate.
        if (bitrateCache.bitrate < screenParam.getVersion()) {
            for (int i = 0; i < screenParam.getQualitys().size(); i++) {
                if (screenParam.getQualitys().get(i).getId() == screenParam.getDefaultItem()) {
                    defaultIndex = i;
                    break;
                }
            }
            bitrateCache.bitrate = screenParam.getVersion();
        }

        int count = screenParam.getQualitys().size();
        if (count == 0) return;
        // Example: a cached index of 4 with three qualities is out of range and becomes 0.
        if (defaultIndex < 0 || defaultIndex >= count) defaultIndex = 0;
        selectBitrate(defaultIndex);
    }

    static final void showAspect(BitRatePopWindow window, View view, JoinPoint joinPoint) {
        window.showAtAnchor(view);
    }

    // 经 NonNullAspect 环绕处理后再显示
    @AidNonNull
    public void show(View anchor) {
        try {
            // The array order window, anchor, join point must match the indexes
            // ShowAspectClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(showJoinPoint, this, this, anchor);
            NonNullAspect aspect = NonNullAspect.aspectOf();
            Object[] state = {this, anchor, joinPoint};
            // showAtAnchor runs only if NonNullAspect.aroundJoinPoint proceeds through the
            // closure.
            aspect.aroundJoinPoint(new ShowAspectClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked or not, leaves show unchanged.
            throw sneakyThrow(throwable);
        }
    }

    private void showAtAnchor(View anchor) {
        int[] location = new int[2];
        // Fills location with the anchor's left and top in screen pixels.
        anchor.getLocationOnScreen(location);

        // Centres the popup over the anchor with its bottom edge on the anchor's top. Example:
        // left 100, width 80, popupWidth 120 gives x = 100 + 40 - 60 = 80; top 500 and popupHeight
        // 200 give y = 300.
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
    }

    public interface OnItemClickListener {
        void onBitrateSelected(String title, int bitrate);
    }

    private int calculateListHeight() {
        // An empty list yields height 0, so the popup has no height.
        if (adapter == null || adapter.getCount() == 0) return 0;

        // 取出列表中的item
        View listItem = adapter.getView(0, null, listView);
        // 根据item，计算出总的显示高度
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Example: rows of 40 px, three items and a divider of 1 px give 40 × 3 + 1 × 2 = 122.
        int height = listItem.getMeasuredHeight() * adapter.getCount() + listView.getDividerHeight() * (adapter.getCount() - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();// 重新请求一次绘制,得到实际的height
        return height;
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site; the RuntimeException return type
        // lets callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }

    class BitRateAdapter extends BaseAdapter {


        private List<ScreenParamBean.QualityEntity> qualities;
        private Context context;
        /**
         * -1 matches no row, so nothing is highlighted until selectBitrate sets an index.
         */
        private int selectedIndex = -1;

        public BitRateAdapter(Context context, List<ScreenParamBean.QualityEntity> qualities) {
            this.context = context;
            this.qualities = qualities;
        }

        @Override
        public int getCount() {
            return qualities.size();
        }

        @Override
        public Object getItem(int position) {
            return getQuality(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since the entries carry no id here.
            return position;
        }

        public ScreenParamBean.QualityEntity getQuality(int position) {
            return qualities.get(position);
        }

        public void setSelectedIndex(int selectedIndex) {
            // Only stores the index; the caller must call notifyDataSetChanged to redraw.
            if (this.selectedIndex == selectedIndex) return;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses a recycled row and its ViewHolder from the tag, inflating only when none is
            // passed.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_pop_bitrate, null);
                holder = new ViewHolder();
                holder.nameView = view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The selected row gets the color_ff2d55 text color and the rest white; both branches
            // must set a color because rows are recycled.
            if (selectedIndex == i) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff2d55));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            }

            holder.nameView.setText(getQuality(i).getName());
            return view;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

}
