/*
 * Shows a bottom popup whose horizontal list offers room background scenes and sends the chosen
 * one to the server when the popup closes. setSceneData stores the room id, the starting scene id
 * and the scene list. Each tap in the adapter changes selectedSceneId, rebinds every row and
 * reports the id to the OnSceneChangeListener at once. dismiss compares the selection with the
 * starting id and, only if they differ, issues a RoomPUpdateSceneRequest whose callbacks report
 * the outcome to the same listener. An empty string stands for no scene selected.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPUpdateSceneRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneSettingsPopupWindow extends CommonPopupWindow {

    /**
     * Starts empty, so getItemCount returns 0 until setSceneData supplies a list; the list passed
     * in is held by reference, not copied.
     */
    List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> scenes = new ArrayList<>();

    OnSceneChangeListener sceneChangeListener;

    String roomId;
    /**
     * Scene that was active when setSceneData ran; onError reports it back so the listener can
     * undo the preview.
     */
    String initialSceneId;
    /**
     * Current choice in the list; it is "" when nothing is selected.
     */
    String selectedSceneId;

    View contentView;
    RecyclerView recyclerView;
    SceneSettingsAdapter adapter;

    public SceneSettingsPopupWindow(Context context) {
        super(context);

        contentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_scene_settings, null);
        setContentView(contentView);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        setType(2);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_scene_settings_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SceneSettingsAdapter();
        recyclerView.setAdapter(adapter);
        // The shade outside the list closes the popup, which goes through the overridden dismiss
        // and may submit the change.
        contentView.findViewById(R.id.pelrovel_view_scene_settings_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setSceneData(String roomId, List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> scenes, String sceneId) {
        this.roomId = roomId;
        // Null is normalised to "" so the later equals calls on both ids work and a null start
        // reads as no scene.
        this.initialSceneId = sceneId == null ? "" : sceneId;
        this.selectedSceneId = initialSceneId;
        // A null list keeps the previous scenes and skips the refresh.
        if (scenes != null) {
            this.scenes = scenes;
            adapter.notifyDataSetChanged();
        }
    }

    public void showAtBottom(View parent) {
        // UNSPECIFIED measuring gives the content's natural height, which becomes the window
        // height while the width spans the parent.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(contentView.getMeasuredHeight());
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Submission happens only on close, not per tap. Example: start "a", tap "b", tap "b"
        // again: the selection "" differs from "a", so "" is sent; tap "b" then "a": the ids match
        // and nothing is sent. setSceneData must have run first, because selectedSceneId is
        // dereferenced here.
        if (!selectedSceneId.equals(initialSceneId)) {
            submitSceneUpdate();
        }
    }

    public void setOnSceneChangeListener(OnSceneChangeListener listener) {
        sceneChangeListener = listener;
    }

    private class SceneSettingsAdapter extends RecyclerView.Adapter<SceneSettingsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindSceneItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_scene_settings, parent, false);
            return new ViewHolder(itemView);
        }

        public void bindSceneItem(ViewHolder holder, int position) {
            final RoomSettings.DataEntity.SettingsEntity.SceneEntity sceneEntity = scenes.get(position);
            // The check frame and the selected state of the name follow this match; an is_new
            // value of 1 shows the badge.
            boolean isSelected = sceneEntity.getId().equals(selectedSceneId);

            holder.newBadgeView.setVisibility(sceneEntity.getIs_new() == 1 ? View.VISIBLE : View.GONE);
            holder.checkFrameView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.sceneImage.setImageURI(Uri.parse(sceneEntity.getUrl_s()));
            holder.nameView.setText(sceneEntity.getName());
            holder.nameView.setSelected(isSelected);

            holder.itemView.setOnClickListener(new PelrovelOnClickListener("ml_live_21_backgroud_skin_click") {
                @Override
                public void doClick(View view, HashMap<String, String> map) {
                    // Tapping the selected row again clears the selection to ""; tapping another
                    // row moves the selection there.
                    if (sceneEntity.getId().equals(selectedSceneId)) {/*重复点击，取消选择*/
                        selectedSceneId = "";
                    } else {
                        selectedSceneId = sceneEntity.getId();
                    }
                    // Rebinding all rows hides the old row's check frame as well as showing the
                    // new one.
                    notifyDataSetChanged();
                    // Reports the tap immediately as a preview; the server is only contacted from
                    // dismiss.
                    if (null != sceneChangeListener) {
                        sceneChangeListener.onSceneChanged(selectedSceneId);
                    }
                    // Adds the room id and scene id under "roomid" and "skinid" to the map handed
                    // to doClick; the scene id is the tapped row's even when the tap cleared the
                    // selection.
                    map.put("roomid", roomId);
                    map.put("skinid", sceneEntity.getId());
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            View newBadgeView;
            View checkFrameView;
            PelrovelImageView sceneImage;
            TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);
                newBadgeView = itemView.findViewById(R.id.listitem_scene_settings_iv_new);
                checkFrameView = itemView.findViewById(R.id.listitem_scene_settings_iv_check_frame);
                sceneImage = (PelrovelImageView) itemView.findViewById(R.id.listitem_scene_settings_iv_scene);
                nameView = (TextView) itemView.findViewById(R.id.listitem_scene_settings_tv_name);
            }
        }
    }

    public interface OnSceneChangeListener {
        void onSceneChanged(String newSceneId);
    }

    private void submitSceneUpdate() {
        // Sends roomId and the selected id, which may be "" for no scene; the callbacks read the
        // fields when the response arrives, so they see whatever selection holds at that time.
        RoomPUpdateSceneRequest request = new RoomPUpdateSceneRequest(SimpleUser.b(), roomId, selectedSceneId, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                Toaster.showShortText("更新背景成功。");
                // On success the listener hears the submitted id again, confirming the preview.
                if (null != sceneChangeListener) {
                    sceneChangeListener.onSceneChanged(selectedSceneId);
                }
            }

            @Override
            public void onError(int i, String msg) {
                super.onError(i, msg);
                // On failure the listener gets initialSceneId so it can return to the scene in use
                // before the popup opened; the popup's own fields keep the failed choice.
                if (null != sceneChangeListener) {
                    sceneChangeListener.onSceneChanged(initialSceneId);
                }
            }
        });
        request.tailSafeRequest();
    }
}
