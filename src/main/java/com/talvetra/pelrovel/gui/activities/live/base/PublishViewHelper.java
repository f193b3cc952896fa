/*
 * Creates one PublishView from the room profile and inserts it behind the given container's other
 * children, filling it. Later calls return the same view without changing it. The first call
 * returns null when the profile is null.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.app.Activity;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishView;

public class PublishViewHelper {

    private PublishView mPublishView;

    public PublishViewHelper() {
    }

    public PublishView initPublishUI(Activity activity, RoomPProfile roomPProfile, String source, ViewGroup viewGroup) {
        if (mPublishView == null && roomPProfile != null) {
            // With no profile data the flag defaults to 1, so alwaysReqConfPub is true.
            int always_require_conf_pub = 1;
            if (roomPProfile.getData() != null) {
                always_require_conf_pub = roomPProfile.getData().getAlways_require_conf_pub();
            }
            boolean alwaysReqConfPub = (always_require_conf_pub == 1);
            // Push types 1 and 2 also route the volume keys to the voice-call stream; any other
            // push type, or missing agora data, leaves the volume stream unchanged.
            if (roomPProfile.getData() != null && roomPProfile.getData().getAgora() != null && roomPProfile.getData().getAgora().getPush_type() == 1) {
                mPublishView = PublishManager.getInstance().createPublishView(activity, alwaysReqConfPub);
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            } else if (roomPProfile.getData() != null && roomPProfile.getData().getAgora() != null && roomPProfile.getData().getAgora().getPush_type() == 2) {
                mPublishView = PublishManager.getInstance().createPublishView(activity, alwaysReqConfPub);
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            } else {
                mPublishView = PublishManager.getInstance().createPublishView(activity, alwaysReqConfPub);
            }
            mPublishView.setPublishParams(new PublishParams().setSrc(source));
            if (roomPProfile.getData() != null) {
                // The resolution level is set only when profile data exists.
                mPublishView.setResolution_level(roomPProfile.getData().getResolution_level());
            }
            mPublishView.setInputType(TypeConstant.InputType.CAMERA);
            // Index 0 puts the view behind existing children, and -1 is MATCH_PARENT for both
            // width and height.
            viewGroup.addView(mPublishView, 0, new ViewGroup.LayoutParams(-1, -1));
        }


        return mPublishView;
    }

}
