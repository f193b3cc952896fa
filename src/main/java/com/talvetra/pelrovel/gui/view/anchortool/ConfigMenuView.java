/*
 * Binds one configurable live-room menu entry to a button that shows an icon, a red-dot sign and a
 * count badge. bindMenu either shows the button and records a show event, or hides it through
 * hideMenu. updateDot, updateCount and updateAnimation take a menu id and act only when it matches
 * the bound id, returning whether they did. The bound id and emotionVisible together decide
 * whether the button is visible. The chosen animation type is kept so that refresh can apply it
 * again.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.LiveMenuDef;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.MenuClickCallback;
import com.talvetra.pelrovel.gui.activities.live.bottommenu.MenuEventManager;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class ConfigMenuView extends FrameLayout {
    private PelrovelImageView iconView;
    private TextView countView;
    private ImageView signView;

    private RoomSettings.DataEntity.MenuEntity menuEntity;
    private MenuClickCallback menuClickCallback;
    /**
     * An empty id means nothing is bound. The update methods, isMenuVisible and hasMenuId all
     * treat it that way.
     */
    private String menuId = "";

    /**
     * Gate from setEmotionVisible; bindMenu only makes the view visible while this is true.
     */
    private boolean emotionVisible = true;
    /**
     * Kept across bindMenu and refresh so a rebind restores the same static or animated icon.
     */
    private int animType = 0;

    public ConfigMenuView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ConfigMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfigMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConfigMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    public void initView(Context context) {
        inflate(context, R.layout.hani_live_configurable_menu, this);
        iconView = (PelrovelImageView) findViewById(R.id.phone_live_iv_configurable);
        signView = (ImageView) findViewById(R.id.phone_live_iv_configurable_sign);
        countView = (TextView) findViewById(R.id.live_generic_count_sign);

    }

    /**
     * The entity and callback are stored even when the menu ends up hidden, so refresh can later
     * bind them again.
     */
    public void bindMenu(final RoomSettings.DataEntity.MenuEntity entity, final MenuClickCallback callback) {
        this.menuClickCallback = callback;
        this.menuEntity = entity;
        // MenuEventManager, built around the callback, decides whether this entry should show at
        // all; a null entity hides the menu.
        if (entity != null && new MenuEventManager(callback).isMenuShow(entity.getId())) {
            // Runs on every bind, including each refresh, so one entry can log several show
            // events.
            if (!TextUtils.isEmpty(entity.getId())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", entity.getId());
                map.put("logInfo", "m40014");
                map.put("action", "show");
                StatManager.getManager().trackEvent("honey_3_7_liveroom_menu", map);
            }

            // When emotionVisible is false the current visibility is kept, so bindMenu never makes
            // the view visible at that point.
            if (emotionVisible) {
                setVisibility(View.VISIBLE);
            }

            // The id must be set before the three update calls, because each one returns early
            // while this.menuId is empty.
            menuId = entity.getId();
            updateAnimation(menuId, animType);
            // A preference keyed by id plus version, such as "gift" and 3 giving "gift3", turns
            // the dot on while that key is false. A showDot already true on the entity is never
            // cleared here.
            if (!TextUtils.isEmpty(entity.getId()) && entity.getVersion() > 0) {
                if (!PrivatePreference.getBoolean(entity.getId() + entity.getVersion(), false)) {
                    entity.setShowDot(true);
                }
            }
            updateDot(menuId, entity.isShowDot());

            // This comes after updateDot so a positive count hides the sign: with showDot true and
            // count 3, only the badge "3" shows.
            updateCount(menuId, entity.getCount());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the callback captured at bind time, not the field, so a later bindMenu
                    // installs its own click listener.
                    if (callback == null) {
                        return;
                    }

                    // Clicking clears both markers before handing the click to MenuEventManager.
                    signView.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);

                    new MenuEventManager(callback).clickEvent(entity, "m40014");
                }
            });

        } else {
            hideMenu();
        }
    }

    /**
     * Returns true only when the id matches the bound menu. The entity is updated too, so a
     * refresh keeps the new dot state.
     */
    public boolean updateDot(String menuId, boolean showDot) {
        if (TextUtils.isEmpty(menuId) || TextUtils.isEmpty(this.menuId)) {
            return false;
        }

        if (menuId.equals(this.menuId)) {
            if (menuEntity != null) {
                menuEntity.setShowDot(showDot);
            }

            signView.setVisibility(showDot ? View.VISIBLE : View.GONE);
            return true;
        }

        return false;
    }

    /**
     * A zero or negative count hides the badge but does not bring the sign back.
     */
    public boolean updateCount(String menuId, int count) {
        if (TextUtils.isEmpty(menuId) || TextUtils.isEmpty(this.menuId)) {
            return false;
        }

        if (menuId.equals(this.menuId)) {
            if (menuEntity != null) {
                menuEntity.setCount(count);
            }

            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(count + "");
                signView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.GONE);
            }

            return true;
        }

        return false;
    }

    /**
     * The type is stored only when the id matches. Type 0 shows the static icon; type 1 plays the
     * animation that LiveMenuDef holds for this menu id.
     */
    public boolean updateAnimation(String menuId, int type) {
        if (TextUtils.isEmpty(menuId) || TextUtils.isEmpty(this.menuId)) {
            return false;
        }

        if (menuId.equals(this.menuId)) {
            this.animType = type;

            switch (type) {
                case 0:
                    updateIcon();
                    break;
                case 1: {
                    final int res = LiveMenuDef.getAnimRes(this.menuId);

                    // A resource id of 0 means no animation is defined for this menu, so the
                    // static icon is shown instead.
                    if (res == 0) {
                        updateIcon();
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResourceSuper(res);
                        // The animation starts only if the loaded drawable is an
                        // AnimationDrawable; any other drawable is left static.
                        if (iconView.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) iconView.getDrawable()).start();
                        }
                    }
                }
                break;
                // Any other type is stored in animType but leaves the icon unchanged.
                default:
                    break;
            }

            return true;
        }

        return false;
    }


    /**
     * Does nothing until an entity is bound. Other types take a bundled resource looked up by
     * menuId.
     */
    public void updateIcon() {
        if (menuEntity != null) {
            // type 1: icon is loaded from the entity's url
            if (menuEntity.getType() == 1) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageURI(Uri.parse(menuEntity.getIcon()));
            } else {
                iconView.setVisibility(View.VISIBLE);
                Integer integer = LiveMenuDef.getIconRes(menuId);
                iconView.setImageResource(integer);
            }
        }
    }

    /**
     * Runs bindMenu again with the stored entity and callback, which also repeats visibility, dot,
     * count and show tracking.
     */
    public void refresh() {
        bindMenu(menuEntity, menuClickCallback);
    }

    /**
     * Clearing the id makes later update calls return false and hasMenuId false. It also resets
     * emotionVisible and stops any running icon animation.
     */
    public void hideMenu() {
        menuId = "";
        emotionVisible = true;
        setVisibility(View.GONE);
        if (iconView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) iconView.getDrawable()).stop();
        }
    }

    public String getMenuId() {
        return menuId;
    }

    /**
     * True only for the bound id while the view is VISIBLE.
     */
    public boolean isMenuVisible(String menuId) {
        if (TextUtils.isEmpty(menuId) || TextUtils.isEmpty(this.menuId)) {
            return false;
        }

        return menuId.equals(this.menuId) && getVisibility() == VISIBLE;
    }

    public boolean hasMenuId() {
        return !TextUtils.isEmpty(menuId);
    }

    /**
     * The view becomes visible only when it is allowed and a menu is bound; with no id it stays
     * GONE.
     */
    public void setEmotionVisible(boolean isVisible) {
        this.emotionVisible = isVisible;
        setVisibility(emotionVisible && hasMenuId() ? VISIBLE : GONE);
        // Each hide request, even a repeated one, dispatches a default BtnTipsEvent.
        if (!emotionVisible) {
            NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
        }
    }
}
