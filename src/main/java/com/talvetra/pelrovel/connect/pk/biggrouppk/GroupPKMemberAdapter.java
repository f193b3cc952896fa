/*
 * Binds group members to list rows showing avatar, nickname, labels, score, a gift icon and a
 * medal for the first three rows. Tapping a row records that member as selected, opens the gift
 * menu for them, closes the dialog through the load listener and notifies the member click
 * listener. The selection is kept in a static field, so it outlives this adapter, and any later
 * adapter highlights the same member when its row is bound.
 */
package com.talvetra.pelrovel.connect.pk.biggrouppk;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;
import com.talvetra.pelrovel.connect.utils.DrawableUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.Locale;

public class GroupPKMemberAdapter extends BaseRecyclerAdapter<RoomGroupStar.DataEntity.StarsEntity> {

	/**
	 * Both icons come from separate mutate() copies of one drawable, so tinting the selected copy
	 * leaves the normal one unchanged.
	 */
	private final Drawable normalGiftIcon;
	private final Drawable selectedGiftIcon;

	/**
	 * Static, so it is shared by every adapter and survives across dialogs; it stays null until a
	 * row is clicked.
	 */
	private static String selectedMomoId;
	private PelrovelRecyclerView recyclerView;
	private GroupPKListView.OnLoadListener loadListener;
	private OnGroupMemberClickListener memberClickListener;

	GroupPKMemberAdapter(PelrovelRecyclerView recyclerView, OnGroupMemberClickListener listener) {
		this.recyclerView = recyclerView;
		this.memberClickListener = listener;
		normalGiftIcon = PelrovelKit.getResources().getDrawable(R.drawable.hani_icon_moudle_big_gift).mutate();
		selectedGiftIcon = DrawableUtil.tint(
				PelrovelKit.getResources()
						.getDrawable(R.drawable.hani_icon_moudle_big_gift)
						.mutate(),
				ColorStateList.valueOf(Color.parseColor("#EC455A"))
		);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_group_member, parent, false);
		return new GroupPKMemberHolder(view);
	}

	/**
	 * The position is passed on because the medal depends on the row's place in the list, not on
	 * the item's data.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((GroupPKMemberHolder) holder).bindData(getItem(position), position);
	}

	/**
	 * Set by GroupPKListView and used only for onClose on a row click.
	 */
	void setLoadListener(GroupPKListView.OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public class GroupPKMemberHolder extends RecyclerView.ViewHolder {

		//头像
		private final PelrovelImageView avatarView;
		//昵称
		private final TextView nickView;
		//标签
		private final LabelsView labelsView;
		//经验值
		private final TextView expView;
		/**
		 * Gift icon, switched per row between the normal copy and the tinted copy.
		 */
		private final ImageView starIcon;
		//排名图标
		private final ImageView rankIcon;
		/**
		 * Gets a highlight background only for the selected member.
		 */
		private final View avatarLayout;

		GroupPKMemberHolder(View itemView) {
			super(itemView);

			avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
			nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
			labelsView = (LabelsView) itemView.findViewById(R.id.listitem_rank_labels);
			expView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_exp);
			starIcon = (ImageView) itemView.findViewById(R.id.listitem_rank_iv_star);
			rankIcon = (ImageView) itemView.findViewById(R.id.listitem_rank_iv_rank);
			avatarLayout = itemView.findViewById(R.id.avatar_layout);
		}

		public void bindData(final RoomGroupStar.DataEntity.StarsEntity star, int position) {

			// The avatar value is passed through PelrovelKit.getImageUrl before it is parsed.
			avatarView.setImageURI(Uri.parse(PelrovelKit.getImageUrl(star.getAvatar())));
			nickView.setText(star.getNickname());

			// Labels are cleared first because the holder is recycled and may still show another
			// member's tags.
			labelsView.hideAllLabels();
			labelsView.setSexTag(String.valueOf(star.getSex()), star.getAge());
			labelsView.setFortuneLevels(star.getFortune(), star.getRichLevel());
			labelsView.setShowCharm(star.getCharm());
			// The score text is the localized label followed directly by the formatted score, with
			// no separator.
			expView.setText(String.format(Locale.getDefault(), "%s%s", PelrovelKit.getResources().getString(R.string.hani_star_score),
					PelrovelKit.formatNumber(star.getScore())));

			// A member with a null momoid is never highlighted, even when no member is selected
			// yet.
			if (star.getMomoid() != null && star.getMomoid().equals(selectedMomoId)) {
				showHighlightedStar();
			} else {
				showNormalStar();
			}

			// Positions 0, 1 and 2 get the three medals, and every other row hides the icon, which
			// must be reset because holders are reused.
			switch (position) {
			case 0:
				rankIcon.setVisibility(View.VISIBLE);
				rankIcon.setImageResource(R.drawable.hani_group_rank_1);
				break;
			case 1:
				rankIcon.setVisibility(View.VISIBLE);
				rankIcon.setImageResource(R.drawable.hani_group_rank_2);
				break;
			case 2:
				rankIcon.setVisibility(View.VISIBLE);
				rankIcon.setImageResource(R.drawable.hani_group_rank_3);
				break;
			default:
				rankIcon.setVisibility(View.GONE);
				break;
			}

			itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
				@Override
				public void doClick(View v, HashMap<String, String> extra) {
					// The selection is stored before the dialog closes, and the highlight shows
					// the next time rows are bound.
					selectedMomoId = star.getMomoid();

					LiveGiftMenuEvent.getInstance().showGiftMenu(
							new GiftUserData(
									true,
									star.getMomoid(),
									star.getAvatar(),
									star.getNickname(),
									false, true, false)
					);
					// onClose reaches the dialog's dismiss once the list view has set its
					// listener.
					if (loadListener != null) {
						loadListener.onClose();
					}
					if (memberClickListener != null) {
						memberClickListener.onGroupMemberClick(star);
					}
				}
			});
		}

		/**
		 * Clearing the background undoes a highlight left on a recycled holder.
		 */
		private void showNormalStar() {
			starIcon.setImageDrawable(normalGiftIcon);
			avatarLayout.setBackgroundDrawable(null);
		}

		private void showHighlightedStar() {
			starIcon.setImageDrawable(selectedGiftIcon);
			avatarLayout.setBackgroundResource(R.drawable.hani_group_pk_avatar_layout_shape);
		}
	}
}
