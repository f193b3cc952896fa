// Stand-in for the Weex engine's ListBaseViewHolder (com.taobao.weex, not served by any registry):
// a list row; a(component) binds it, T_() says whether it is a fixed (non-recycled) row.
package com.taobao.weex.ui.view.listview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

public abstract class ListBaseViewHolder extends RecyclerView.ViewHolder {
    private final int viewType;

    public ListBaseViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public abstract void a(WXComponent component);

    public abstract boolean T_();
}
