/*
 * Lists a room's online users with avatar, nickname and labels, including medal images resolved
 * for the current label scope. A set of momoids makes addAll drop any user already shown since the
 * last replaceAll, which clears that set. A row click dispatches a ShowUserCardEvent with fixed
 * online-list source tags.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomRankItemSpe;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LiveRankOnlinesAdapter extends BaseRecyclerAdapter<RoomRankItemSpe.DataEntity.UsersEntity> {

    /**
     * Read at each bind, so setLabelScope affects rows bound afterwards; it stays null until set.
     */
    String labelScope;
    /**
     * Momoids added through addAll since the last replaceAll.
     */
    HashSet<String> momoIds = new HashSet<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_rank_other_onlines, parent, false);
        return new RankListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankListItemViewHolder) holder).bind(getItem(position), labelScope);
    }

    public void setLabelScope(String labelScope) {
        this.labelScope = labelScope;
    }

    @Override
    public void addAll(List<RoomRankItemSpe.DataEntity.UsersEntity> list) {

        // Walks backwards so that removing index i never shifts entries not yet visited.
        // Duplicates within one page are also dropped, keeping the later one: [A, B, A] is visited
        // A, B, then A again, which is removed, leaving [B, A]. The caller's list is changed in
        // place.
        for (int i = list.size() - 1; i >= 0; i--) {
            RoomRankItemSpe.DataEntity.UsersEntity usersEntity = list.get(i);
            String momoid = usersEntity.getMomoid();
            if (momoIds.contains(momoid)) {
                list.remove(i);
            } else {
                momoIds.add(momoid);
            }
        }

        super.addAll(list);
    }

    @Override
    public void replaceAll(List<RoomRankItemSpe.DataEntity.UsersEntity> list) {
        // Emptied first so ids from the old list do not block users in later pages.
        momoIds.clear();
        super.replaceAll(list);
    }

    public static class RankListItemViewHolder extends RecyclerView.ViewHolder {
        PelrovelImageView avatar;
        TextView nick;
        LabelsView labels;

        public RankListItemViewHolder(View itemView) {
            super(itemView);
            avatar = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_onlines_iv_avatar);
            nick = (TextView) itemView.findViewById(R.id.listitem_rank_onlines_tv_nick);
            labels = (LabelsView) itemView.findViewById(R.id.listitem_rank_onlines_labels);
        }

        /**
         * The scope is passed in by the adapter at each bind and is used only to resolve medal
         * images.
         */
        public void bind(final RoomRankItemSpe.DataEntity.UsersEntity entity, String scope) {
            avatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(entity.getAvatar())));
            nick.setText(entity.getNickname());
            // All labels are cleared before this user's are applied, so a recycled row keeps none
            // from its previous user.
            labels.hideAllLabels();
            labels.setSexTag(entity.getSex(), entity.getAge());
            labels.setFortuneLevels(entity.getFortune(), entity.getRichLevel());
            labels.setShowCharm(entity.getCharm());
            labels.setMedals(LabelsDataManager.getInstance().fillMedalImages(scope,entity.getMedals()));
            itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> logMap) {
                    UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                    cardInfo.setMomoid(entity.getMomoid());
                    cardInfo.setAvatar(entity.getAvatar());
                    cardInfo.setNickname(entity.getNickname());
                    cardInfo.setSex(entity.getSex());
                    cardInfo.setAge(entity.getAge());
                    cardInfo.setFortune(entity.getFortune());
                    cardInfo.setRichLevel(entity.getRichLevel());
                    cardInfo.setCharm(entity.getCharm());
                    cardInfo.setFollowEnabled(true);
                    // Unlike the ranking adapter, the source tags here are fixed strings.
                    cardInfo.setShowSource("live_onlive_user");
                    cardInfo.setFollowSource("src_follow_online");
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                }
            });
        }
    }
}
