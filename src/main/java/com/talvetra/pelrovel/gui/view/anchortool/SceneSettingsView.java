/*
 * Lets an anchor pick a background scene from a horizontal list and send that choice to the
 * server. setScene loads the room id, the scene list and the current scene id, which becomes both
 * the original and the selected id. Tapping a row toggles the selected id, redraws the list and
 * tells the listener at once, so the caller can preview the scene. save, from IAnchorToolView,
 * sends an update request only when the selection differs from the original; the callback then
 * reports the new id on success or the original id on error. The inner adapter reads scenes and
 * selectedSceneId straight from the outer view.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPUpdateSceneRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneSettingsView extends FrameLayout implements IAnchorToolView {
    RecyclerView recyclerView;
    /**
     * Starts empty, so getItemCount returns 0 until setScene supplies a list; a list passed to
     * setScene is kept by reference, not copied.
     */
    List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> scenes = new ArrayList<>();
    SceneSettingsAdapter adapter;
    String roomId;
    /**
     * Scene id already in effect, set by setScene. A null from setScene is stored as an empty
     * string, so equals calls on it never meet null. save compares against it, and the error path
     * hands it back to the listener.
     */
    String originalSceneId = "";
    /**
     * Id the user has currently chosen, and empty after a second tap on the chosen row. Each row
     * compares its id with this value to decide whether to show the check frame.
     */
    String selectedSceneId = "";

    public interface OnSceneChangedListener {
        public void onSceneChanged(String sceneId);
    }

    /**
     * Notified on every tap, and again when the update request succeeds or fails.
     */
    OnSceneChangedListener sceneChangedListener;


    public SceneSettingsView(Context context) {
        super(context);
        initView(context);
    }

    public SceneSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SceneSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SceneSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.hani_view_anchor_tool_scene_settings, this);

        recyclerView = (RecyclerView) findViewById(R.id.scene_settings_recycler);
        // A horizontal, non-reversed strip of scene thumbnails.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SceneSettingsAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setScene(String roomId, List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> scenes, String sceneId) {
        this.roomId = roomId;
        // Both ids are reset here, so any unsaved tap from an earlier setScene is dropped.
        originalSceneId = sceneId == null ? "" : sceneId;
        selectedSceneId = originalSceneId;
        // With a null list the previous scenes stay and no redraw is triggered, so rows keep their
        // old check state until they are next bound.
        if (scenes != null) {
            this.scenes = scenes;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends roomId and the current selectedSceneId. The success callback reads selectedSceneId
     * only when it fires, so a tap made while the request is in flight is the id that gets
     * reported.
     */
    private void sendSceneUpdate() {
        new RoomPUpdateSceneRequest(SimpleUser.b(), roomId, selectedSceneId, new ResponseCallback<BaseApiBean>() {

            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                Toaster.showShortText("更新背景成功。");
                if (sceneChangedListener != null) {
                    sceneChangedListener.onSceneChanged(selectedSceneId);
                }
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);

                // On failure the listener gets the original id so it can restore the previous
                // scene. selectedSceneId itself is not reset, so the list keeps showing the choice
                // that failed.
                if (sceneChangedListener != null) {
                    sceneChangedListener.onSceneChanged(originalSceneId);
                }
            }

        }).tailSafeRequest();
    }

    @Override
    public void save() {
        // Example with original "a": tapping "b" and then calling save sends "b". Tapping "a" once
        // leaves "", which differs from "a", so an update with an empty id is sent. Tapping "b"
        // and then "a" leaves "a", so nothing is sent.
        if (!selectedSceneId.equals(originalSceneId)) {
            sendSceneUpdate();
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.hani_anchor_tool_scene_title);
    }

    public void setOnSceneChangedListener(OnSceneChangedListener listener) {
        sceneChangedListener = listener;
    }

    /**
     * Binds scenes to rows using the outer view's fields. It has a single view type, so every
     * holder is cast to its own ViewHolder.
     */
    private class SceneSettingsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iconImage;
            View checkFrame;
            TextView newTag;
            TextView tagText;
            TextView nameText;

            public ViewHolder(View itemView) {
                super(itemView);
                iconImage = (ImageView) itemView.findViewById(R.id.settings_iv);
                checkFrame = itemView.findViewById(R.id.settings_check_frame);
                newTag = (TextView) itemView.findViewById(R.id.settings_tv_new);
                tagText = (TextView) itemView.findViewById(R.id.settings_tv_tag);
                nameText = (TextView) itemView.findViewById(R.id.settings_tv_name);

            }
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so RecyclerView adds the row itself while the
            // layout params still come from parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_anchor_tool_scene_settings, parent, false);
            return new ViewHolder(view);
        }

        public void bindItemHolder(ViewHolder holder, int position) {
            final RoomSettings.DataEntity.SettingsEntity.SceneEntity scene = scenes.get(position);
            // A row counts as selected when its id equals selectedSceneId. With the empty id, no
            // row matches.
            boolean selected = scene.getId().equals(selectedSceneId);

            // INVISIBLE rather than GONE keeps the badges' space in the row, so the layout does
            // not shift when a badge appears or disappears.
            holder.newTag.setVisibility(scene.getIs_new() == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.checkFrame.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            holder.iconImage.setImageURI(Uri.parse(scene.getUrl_s()));
            holder.nameText.setText(scene.getName());
            holder.nameText.setSelected(selected);
            if (scene.getTag() != null && !TextUtils.isEmpty(scene.getTag().getText())) {
                holder.tagText.setText(scene.getTag().getText());
                // A bad color string makes parseColor throw, and a background that is not a
                // GradientDrawable makes the cast throw; both are swallowed. If the foreground
                // parses but the background does not, the text color changes while the background
                // keeps its layout default. The tag is still shown in either case.
                try {
                    holder.tagText.setTextColor(Color.parseColor(scene.getTag().getFg_color()));
                    GradientDrawable tagBackground = (GradientDrawable) holder.tagText.getBackground();
                    tagBackground.setColor(Color.parseColor(scene.getTag().getBg_color()));
                } catch (Exception e) {
                    //ignore exception
                }
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.INVISIBLE);
            }

            // A new listener is created on every bind so that it captures the scene at this
            // position.
            holder.itemView.setOnClickListener(new PelrovelOnClickListener("ml_live_21_backgroud_skin_click") {
                @Override
                public void doClick(View view, HashMap<String, String> stringHashMap) {
                    if (selectedSceneId.equals(scene.getId())) {
                        selectedSceneId = "";//再次点击取消选择
                    } else {
                        selectedSceneId = scene.getId();
                    }

                    // Every row is redrawn because both the previously selected row and the newly
                    // selected row change their check frame.
                    notifyDataSetChanged();
                    if (sceneChangedListener != null) {
                        // Reported before save so the caller can preview the scene. Nothing
                        // reaches the server until save runs.
                        sceneChangedListener.onSceneChanged(selectedSceneId);
                    }
                    // Written into the map handed in by PelrovelOnClickListener. skinid is the
                    // tapped scene even when the tap cleared the selection.
                    stringHashMap.put("roomid", roomId);
                    stringHashMap.put("skinid", scene.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }
    }
}
