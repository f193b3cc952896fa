/*
 * Shows a list of recent search entries: onCreate builds the RecyclerView with an empty adapter,
 * then requests the recent list from the server and fills the adapter when it arrives. Each row
 * shows an image, a title and a live tag, and tapping it hands the entry's action to GotoHelper
 * for navigation. initView must run before loadRecent, because the response handler writes into
 * the adapter initView creates.
 */
package com.talvetra.pelrovel.livesdk.ui.search;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.SearchRecentRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.SearchRecent;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.livesdk.R;

public class LiveSearchActivity extends Activity {
  PelrovelRecyclerView recyclerView;
  SearchRecentAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_search);
    initView();
    loadRecent();
  }

  protected void initView() {
    // The list id comes from the sdk module's R class, while the layouts and row ids come from
    // this module's R.
    recyclerView = (PelrovelRecyclerView) findViewById(com.talvetra.pelrovel.sdk.R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setEmptyView(recyclerView.createEmptyView());
    adapter = new SearchRecentAdapter();
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  protected void loadRecent() {
    new SearchRecentRequest(0, "").post(new ResponseCallback() {
      @Override public void onSuccess(BaseApiBean bean) {
        // The response is cast to SearchRecent, so this request's bean must be of that type.
        onRecentLoaded((SearchRecent) bean);
      }

      public void onRecentLoaded(SearchRecent bean) {
        super.onSuccess(bean);
        adapter.replaceAll(bean.getData().getLists());
      }
    });
  }

  public static class SearchRecentAdapter
      extends BaseRecyclerAdapter<SearchRecent.DataEntity.ListsEntity> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated without a parent, so the layout params on the row layout's root are not applied.
      return new ViewHolder(View.inflate(parent.getContext(), R.layout.listitem_search_recent,
          null));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final ViewHolder viewHolder = (ViewHolder) holder;
      final SearchRecent.DataEntity.ListsEntity item = getItem(position);
      // A null or empty image URL leaves the avatar unset.
      if (!TextUtils.isEmpty(item.getLiving_img())) {
        viewHolder.avatarImage.setImageURI(Uri.parse(item.getLiving_img()));
      }
      viewHolder.nickText.setText(item.getFirst_title());
      // Type 3 hides the live tag; every other type shows it.
      viewHolder.liveTagText.setVisibility(item.getType() == 3 ? View.GONE : View.VISIBLE);
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The item and holder are final so the listener can read them; a click navigates with
          // the item's action string.
          GotoHelper.gotoPage(item.getAction(), viewHolder.itemView.getContext());
        }
      });
    }
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    PelrovelImageView avatarImage;
    TextView nickText;
    TextView liveTagText;

    public ViewHolder(View itemView) {
      super(itemView);
      avatarImage = (PelrovelImageView) itemView.findViewById(R.id.im_search_recent_avater);
      nickText = (TextView) itemView.findViewById(R.id.tv_search_recent_nick);
      liveTagText = (TextView) itemView.findViewById(R.id.tv_search_recent_livetag);
    }
  }
}
