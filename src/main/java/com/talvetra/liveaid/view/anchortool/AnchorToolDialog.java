package com.talvetra.liveaid.view.anchortool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

/**
 * The camera tools at the bottom of the screen: a filter page and a beauty page, picked by their
 * tabs. A change goes to the publish view at once and into the publish settings, which are saved
 * when the dialog closes.
 */
public class AnchorToolDialog extends Dialog {

    private final FilterSettingsView filterSettingsView;
    private final BeautySettingsView beautySettingsView;
    private final TextView[] tabs = new TextView[2];
    private PublishSettings publishSettings;
    private PublishView publishView;
    private AnchorToolListener anchorToolListener;

    /**
     * Told when the dialog opens and when it is dismissed.
     */
    public static class AnchorToolListener {
        public void onToolOpened() {
        }

        public void onDismiss() {
        }
    }

    public AnchorToolDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterSettingsView = new FilterSettingsView(context);
        beautySettingsView = new BeautySettingsView(context);
        setContentView(createContent(context));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        filterSettingsView.setOnFilterChangedListener(new FilterSettingsView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int filterId) {
                if (publishSettings != null) {
                    publishSettings.setBeautyLevel(filterId);
                    if (publishView != null) {
                        publishView.applySettings(publishSettings);
                    }
                }
            }
        });
        beautySettingsView.setBeautySettingsListener(new BeautySettingsView.BeautySettingsListener() {
            @Override
            public void onSkinLightChanged(float skinLight) {
                if (publishSettings != null) {
                    publishSettings.setSkinLightLevel(skinLight);
                }
                if (publishView != null) {
                    publishView.setSkinLightLevel(skinLight);
                }
            }

            @Override
            public void onSkinSmoothChanged(float skinSmooth) {
                if (publishSettings != null) {
                    publishSettings.setSkinSmoothLevel(skinSmooth);
                }
                if (publishView != null) {
                    publishView.setSkinSmoothLevel(skinSmooth);
                }
            }

            @Override
            public void onFaceThinChanged(float faceThin) {
                if (publishSettings != null) {
                    publishSettings.setFaceThinScale(faceThin);
                }
                if (publishView != null) {
                    publishView.setFaceThinScale(faceThin);
                }
            }

            @Override
            public void onFaceEyeChanged(float faceEye) {
                if (publishSettings != null) {
                    publishSettings.setFaceEyeScale(faceEye);
                }
                if (publishView != null) {
                    publishView.setFaceEyeScale(faceEye);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                filterSettingsView.save();
                beautySettingsView.save();
                if (publishSettings != null) {
                    publishSettings.save();
                }
                if (anchorToolListener != null) {
                    anchorToolListener.onDismiss();
                }
            }
        });
        selectTab(0);
    }

    private View createContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        String[] titles = {filterSettingsView.getTitle(), beautySettingsView.getTitle()};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabs[i] = tab;
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        FrameLayout pages = new FrameLayout(context);
        pages.addView(filterSettingsView);
        pages.addView(beautySettingsView);
        root.addView(tabBar);
        root.addView(pages);
        return root;
    }

    private void selectTab(int index) {
        filterSettingsView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        beautySettingsView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    public void setAnchorToolListener(AnchorToolListener anchorToolListener) {
        this.anchorToolListener = anchorToolListener;
    }

    public void setPublishSettings(PublishSettings publishSettings) {
        this.publishSettings = publishSettings;
        beautySettingsView.setData(publishSettings);
        PublishView.Filter.FilterInfo filter = PublishView.Filter.findFilter(publishSettings.getBeautyLevel());
        filterSettingsView.setFilter(filter == null ? "" : filter.name, "", publishSettings.getBeautyLevel());
    }

    public void setPublishView(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void show() {
        super.show();
        if (anchorToolListener != null) {
            anchorToolListener.onToolOpened();
        }
    }
}
