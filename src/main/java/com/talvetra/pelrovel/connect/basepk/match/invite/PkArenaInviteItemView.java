/*
 * Shows a list of PK arena invite candidates in a RecyclerView and lets the user apply, cancel,
 * accept or refuse an invite from each row. setData passes ListBean rows to PkListAdapter, which
 * builds PKBaseViewHolder rows. Each row turns its item's type into either a status label or
 * confirm and refuse buttons. A tap sends the matching RoomArena request and broadcasts a
 * PKInviteEvent carrying the row's momoid through NotifyDispatcher. The room id, lifeHolder and
 * activity are fixed at construction and shared by the adapter and every holder. updateInviteType
 * lets a caller change one row's type, lifts an accepted row to the top and reports whether any
 * row is accepted.
 */
package com.talvetra.pelrovel.connect.basepk.match.invite;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaApplyRequest;
import com.talvetra.pelrovel.api.RoomArenaCancelRequest;
import com.talvetra.pelrovel.api.RoomArenaConfirmRequest;
import com.talvetra.pelrovel.api.RoomArenaRefuseRequest;
import com.talvetra.pelrovel.api.RoomArenaTodayRefuseRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomArenaApply;
import com.talvetra.pelrovel.api.beans.RoomArenaCancel;
import com.talvetra.pelrovel.api.beans.RoomArenaRefuse;
import com.talvetra.pelrovel.api.beans.RoomArenaWaitList.DataBean.BtnListBean.ListBean;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.foundation.eventcenter.event.PKInviteEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.HaniListEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PkArenaInviteItemView extends FrameLayout {
    ILifeHoldable lifeHolder;
    String roomId;
    private View contentView;
    private Activity activity;
    private String title;
    /**
     * Holds the last non-empty list given to setData; a null or empty update leaves it and the
     * shown rows unchanged.
     */
    private List<ListBean> data;
    private int pkType;

    private PelrovelRecyclerView recyclerView;
    PkListAdapter adapter;

    public PkArenaInviteItemView(Activity activity, String roomId, ILifeHoldable lifeHolder) {
        super(activity);
        this.activity = activity;
        this.roomId = roomId;
        this.lifeHolder = lifeHolder;
        inflateView();
    }

    private void inflateView() {
        // Inflating with this view as root attaches the layout directly to this FrameLayout, so
        // the lookups in setupList search these children.
        contentView = inflate(getContext(), R.layout.hani_popup_pk_invite_list_item, this);
        setupList();
    }

    private void setupList() {
        recyclerView = (PelrovelRecyclerView) contentView.findViewById(R.id.invited_list);
        // The empty view has a blank description and a fixed content text, and the recycler shows
        // it by itself whenever the adapter has no rows.
        HaniListEmptyView emptyView = HaniListEmptyView.createEmptyView(getContext());
        emptyView.setDescStr("");
        emptyView.setContentTextView(R.color.hani_c01with40alpha);
        emptyView.setContentStr("暂无播主数据");

        recyclerView.setEmptyView(emptyView);
        recyclerView.setAutoShowEmptyView(true);

        // The adapter is created once per view with the constructor's roomId, lifeHolder and
        // activity; pkType and sourceTag are set later through setPkType and setType.
        adapter = new PkListAdapter(roomId, lifeHolder, activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<ListBean> data) {
        // A null or empty list returns early, so the previous rows stay visible; this method
        // cannot clear the list.
        if(data == null || data.size() == 0) {
            return;
        }
        this.data = data;
        if(adapter != null) {
            // replaceAll swaps in the new rows, and the full refresh rebinds every visible holder.
            adapter.replaceAll(this.data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The tag is not copied into holders; each bind reads the adapter's current tag, so a change
     * reaches a row the next time it is bound and goes with every request that row sends.
     */
    public void setType(String sourceTag) {
        if(adapter != null) {
            adapter.setSourceTag(sourceTag);
        }
    }

    /**
     * Holders copy pkType when they are created, so rows built before this call keep the old value
     * in their labels and requests; call this before rows are shown.
     */
    public void setPkType(int type) {
        this.pkType = type;
        if(adapter != null) {
            adapter.setPkType(type);
        }
    }

    /**
     * Takes the first row whose momoid equals id ignoring case, sets its type and redraws it; id
     * must not be null. Type 1 also moves that row to index 0. The result comes from
     * hasAcceptedInvite whether or not any row matched.
     */
    public boolean updateInviteType(String id, int type) {
        int size = adapter.getItems().size();
        for (int i = 0; i < size; i++) {
            if (adapter.getItem(i) != null && id.equalsIgnoreCase(adapter.getItem(i).getMomoid())) {
                adapter.getItem(i).setType(type);
                adapter.notifyItemChanged(i);
                if (type == 1) {
                    // Swapping puts the matched row at 0 and the old top row at i. For example,
                    // with i = 3, [A,B,C,D] becomes [D,B,C,A].
                    Collections.swap(adapter.getItems(), i, 0);
                    // To the RecyclerView, this move shifts everything down one: [A,B,C,D] appears
                    // as [D,A,B,C].
                    adapter.notifyItemMoved(i, 0);
                    // When i > 1, the old top row now sits at 1 and must move to i to match the
                    // swapped list: [D,A,B,C] becomes [D,B,C,A]. When i is 1 the single move
                    // already equals the swap.
                    if (i > 1) {
                        adapter.notifyItemMoved(1, i);
                    }
                    // Rebinds the new top row so it shows the confirm and refuse buttons that type
                    // 1 selects.
                    adapter.notifyItemChanged(0);
                }
                break;
            }
        }
        return hasAcceptedInvite();
    }

    /**
     * 判断是否有已接收的邀请
     */
    public boolean hasAcceptedInvite() {
        // Scans the rows in order, skips nulls and stops at the first with type 1; an empty list
        // gives false.
        int size = adapter.getItems().size();
        for (int i = 0; i < size; i++) {
            if (adapter.getItem(i) != null && adapter.getItem(i).getType() == 1) {
                return true;
            }
        }
        return false;
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getTitle() {
        // A title never set, or set to null, comes back as an empty string.
        return title != null ? title : "";
    }

    public void release() {
        // Only the adapter's lifeHolder is cleared; holders already created keep the one they were
        // given.
        adapter.release();
    }

    /**
     * Raw Comparator that casts both arguments to ListBean, so any other element type throws
     * ClassCastException.
     */
    private static class InviteDataComparator implements Comparator {
        @Override public int compare(Object raw0, Object raw1) {
            return compareByType((ListBean) raw0, (ListBean) raw1);
        }

        /**
         * Type 1 rows sort before all others. Two rows that are both type 1, or both not, compare
         * equal, so a stable sort such as Collections.sort keeps their existing order.
         */
        public int compareByType(ListBean item0, ListBean item1) {
            if (item0.getType() == 1 && item1.getType() != 1) {
                return -1;
            }
            if (item0.getType() != 1 && item1.getType() == 1) {
                return 1;
            }
            return 0;
        }
    }
    /**
     * One invite row: its views are looked up once here, and bind reads a ListBean each time the
     * row is recycled.
     */
    private static class PKBaseViewHolder extends ViewHolder {
        protected PelrovelImageView avatarView;
        protected PelrovelImageView sexView;
        protected EmoteTextView nickView;
        protected TextView invitedInfo;
        protected TextView confirmBtn;
        protected TextView refuseBtn;
        protected LinearLayout crContainer;
        protected EmoteTextView infoTv,descTv;

        protected String myRoomId;
        /**
         * Copied from the adapter when the holder is created. Every label and request this row
         * makes uses this value.
         */
        private int pkType;
        protected ILifeHoldable lifeHolder;
        private Activity activity;

        public PKBaseViewHolder(View itemView, String myRoomId, int pkType, ILifeHoldable lifeHolder, Activity activity) {
            super(itemView);
            this.myRoomId = myRoomId;
            this.lifeHolder = lifeHolder;
            this.activity = activity;
            this.pkType = pkType;

            avatarView = (PelrovelImageView) itemView.findViewById(R.id.head_bg);
            sexView = (PelrovelImageView) itemView.findViewById(R.id.sex_bg);
            nickView = (EmoteTextView) itemView.findViewById(R.id.nick_tv);
            invitedInfo = (TextView) itemView.findViewById(R.id.invited_info);
            confirmBtn = (TextView) itemView.findViewById(R.id.confirm_btn);
            refuseBtn = (TextView) itemView.findViewById(R.id.refuse_btn);
            crContainer = (LinearLayout) itemView.findViewById(R.id.cr_container);
            infoTv = (EmoteTextView) itemView.findViewById(R.id.info_tv);
            descTv = (EmoteTextView) itemView.findViewById(R.id.desc_tv);
        }

        public void bind(final ListBean item, int position, String sourceTag) {
            // A null item leaves the views exactly as the previous bind set them.
            if (item == null) return;

            bindContent(item, position);
            bindActions(item, position, sourceTag);
        }

        private void bindContent(ListBean item, int position) {
            if(!TextUtils.isEmpty(item.getAvatar())) {
                avatarView.setImageURI(Uri.parse(PelrovelKit.getImageUrl(item.getAvatar())));
            } else {
                avatarView.setImageURI((Uri) null);
            }
            // A non-empty sex other than F or M leaves sexView's previous image, which may belong
            // to an earlier item when the holder is recycled.
            if(!TextUtils.isEmpty(item.getSex())) {
                if ("F".equalsIgnoreCase(item.getSex())) {
                    sexView.setImageResource(R.drawable.hani_pk_arena_popup_random_sex_female);
                } else if ("M".equalsIgnoreCase(item.getSex())) {
                    sexView.setImageResource(R.drawable.hani_pk_arena_popup_random_sex_male);
                }
            } else {
                sexView.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(item.getNickname())) {
                nickView.setText(item.getNickname());
            } else {
                nickView.setText("");
            }
            if(!TextUtils.isEmpty(item.getSubtitle())) {
                infoTv.setText(item.getSubtitle());
            } else {
                infoTv.setText("");
            }
            if(!TextUtils.isEmpty(item.getDesc())) {
                descTv.setVisibility(View.VISIBLE);
                descTv.setText(item.getDesc());
            } else {
                descTv.setVisibility(View.GONE);
            }

            // Type picks one of five states. The selected flag on invitedInfo later decides
            // whether a tap cancels (selected) or applies (not selected). A type outside -1 to 3
            // leaves these views as the last bind set them.
            if (item.getType() == -1) {
                crContainer.setVisibility(View.GONE);
                invitedInfo.setVisibility(View.VISIBLE);
                invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite_disable));
                invitedInfo.setSelected(true);
            } else if (item.getType() == 0) {
                crContainer.setVisibility(View.GONE);
                invitedInfo.setVisibility(View.VISIBLE);
                invitedInfo.setSelected(false);
                invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite) + PkTypeUtil.getPkTypeName(pkType));
            } else if (item.getType() == 1) {
                // Only type 1 shows the confirm and refuse buttons, and it hides the label.
                crContainer.setVisibility(View.VISIBLE);
                invitedInfo.setVisibility(View.GONE);
                confirmBtn.setSelected(false);
                refuseBtn.setSelected(true);
            } else if (item.getType() == 2) {
                crContainer.setVisibility(View.GONE);
                invitedInfo.setVisibility(View.VISIBLE);
                invitedInfo.setSelected(true);
                invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite_cancel));
            } else if (item.getType() == 3) {
                crContainer.setVisibility(View.GONE);
                invitedInfo.setVisibility(View.VISIBLE);
                invitedInfo.setText(PkTypeUtil.getPkTypeName(pkType) + PelrovelKit.getStringById(R.string.hani_pk_invite_pking));
                invitedInfo.setSelected(true);
            }
        }

        private void bindActions(final ListBean item, int position, final String sourceTag) {
            // The label's selected flag and shown text, not item's type, decide what a tap does.
            // The success handlers change only these views, never item.
            invitedInfo.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (invitedInfo.isSelected()) {
                        // Selected labels that show the disable text (type -1), or the pk-type
                        // name plus the pking text (type 3), ignore taps. Only the cancel text
                        // reaches the cancel request. The trimmed shown text is compared with
                        // these strings to tell the states apart.
                        if (PelrovelKit.getStringById(R.string.hani_pk_invite_disable).equals(invitedInfo.getText().toString().trim())) return;
                        if ((PkTypeUtil.getPkTypeName(pkType) + PelrovelKit.getStringById(R.string.hani_pk_invite_pking)).equals(invitedInfo.getText().toString().trim())) return;
                        new RoomArenaCancelRequest(SimpleUser.getUserId3(), item.getMomoid(), myRoomId, item.getRoomid(), sourceTag, pkType)
                                .postHeadSafe(new ResponseCallback<RoomArenaCancel>() {
                                    @Override
                                    public void onSuccess(RoomArenaCancel bean) {
                                        invitedInfo.setSelected(false);
                                        invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite) + PkTypeUtil.getPkTypeName(pkType));
                                        // After a successful cancel the label goes back to the
                                        // unselected invite text, so the next tap applies again.
                                        NotifyDispatcher.dispatch(new PKInviteEvent(3, item.getMomoid()));
                                    }
                                });
                    } else {
                        // An unselected label (type 0, or after a cancel or refuse) sends an apply
                        // request with the fixed "0" argument. Only on success does the label turn
                        // selected with the cancel text and event 2 fire.
                        new RoomArenaApplyRequest(SimpleUser.getUserId3(), item.getMomoid(), myRoomId, item.getRoomid(), "0", sourceTag, pkType)
                                .postHeadSafe(new ResponseCallback<RoomArenaApply>() {
                                    @Override
                                    public void onSuccess(RoomArenaApply bean) {
                                        invitedInfo.setSelected(true);
                                        invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite_cancel));
                                        NotifyDispatcher.dispatch(new PKInviteEvent(2, item.getMomoid()));
                                    }
                                });
                    }
                }
            });

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // The confirm callback does nothing. Event 1 is dispatched as soon as the
                    // request is sent, without waiting for a response and without changing this
                    // row's views.
                    new RoomArenaConfirmRequest(SimpleUser.getUserId3(), item.getMomoid(), myRoomId, item.getRoomid(), "0", sourceTag, pkType)
                            .holdBy(lifeHolder)
                            .postHeadSafe(
                                    new ResponseCallback<>());
                    NotifyDispatcher.dispatch(new PKInviteEvent(1, item.getMomoid()));
                }
            });

            refuseBtn.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {

                    // The list dialog takes its choices from the refuse array, and its title has
                    // the nickname formatted into the refuse message.
                    final MoAlertListDialog dialog = new MoAlertListDialog(activity, R.array.pk_arena_popup_invite_refuse_list);
                    dialog.setTitle(String.format(PelrovelKit.getStringById(R.string.pk_arena_popup_invite_refuse_message), item.getNickname()));
                    dialog.setTextCentered(true);
                    dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override public void onItemSelected(int which) {
                            // Choice 0 sends a plain refuse. Choice 1 sends a today-refuse built
                            // from momoid, 0, sourceTag and pkType instead of the user and room
                            // ids. Either one, on success, hides the buttons, restores the invite
                            // label and dispatches event 0. Any other index only closes the
                            // dialog.
                            switch (which) {
                                case 0:
                                    new RoomArenaRefuseRequest(SimpleUser.getUserId3(), item.getMomoid(), myRoomId, item.getRoomid(), "0", sourceTag, pkType)
                                            .holdBy(lifeHolder)
                                            .postHeadSafe(new ResponseCallback<RoomArenaRefuse>() {
                                                @Override
                                                public void onSuccess(RoomArenaRefuse bean) {
                                                    crContainer.setVisibility(View.GONE);
                                                    invitedInfo.setVisibility(View.VISIBLE);
                                                    invitedInfo.setSelected(false);
                                                    invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite) + PkTypeUtil.getPkTypeName(pkType));
                                                    NotifyDispatcher.dispatch(new PKInviteEvent(0, item.getMomoid()));
                                                }
                                            });
                                    break;
                                case 1:
                                    new RoomArenaTodayRefuseRequest(item.getMomoid(), 0, sourceTag, pkType)
                                            .holdBy(lifeHolder)
                                            .postHeadSafe(
                                                    new ResponseCallback<BaseApiBean>() {
                                                        @Override
                                                        public void onSuccess(BaseApiBean bean) {
                                                            crContainer.setVisibility(View.GONE);
                                                            invitedInfo.setVisibility(View.VISIBLE);
                                                            invitedInfo.setSelected(false);
                                                            invitedInfo.setText(PelrovelKit.getStringById(R.string.hani_pk_invite) + PkTypeUtil.getPkTypeName(pkType));
                                                            NotifyDispatcher.dispatch(new PKInviteEvent(0, item.getMomoid()));
                                                        }
                                                    });
                                    break;
                            }
                            // The dialog closes as soon as a request is sent, not when it returns.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Holds the shared row settings and hands them to each holder it creates; sourceTag is passed
     * again on every bind.
     */
    private static class PkListAdapter extends BaseRecyclerAdapter<ListBean> {
        ILifeHoldable lifeHolder;
        private String sourceTag;
        String roomId;
        private int pkType;
        private Activity activity;
        public PkListAdapter(String roomId, ILifeHoldable lifeHolder, Activity activity) {
            super();
            this.roomId = roomId;
            this.lifeHolder = lifeHolder;
            this.activity = activity;
        }

        public void setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder gets the adapter's current roomId, pkType, lifeHolder and activity.
            // Later changes to pkType never reach holders that already exist.
            return new PKBaseViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_pk_invited_list_friend, parent, false), roomId,
                    pkType, lifeHolder, activity);
        }

        @Override public void onBindViewHolder(ViewHolder holder, int position) {
            PKBaseViewHolder baseHolder = (PKBaseViewHolder) holder;
            // getItem can return null here, and bind then skips the row.
            ListBean bean = getItem(position);
            baseHolder.bind(bean, position, sourceTag);
        }

        public void release() {
            // Only new holders see the cleared lifeHolder; existing holders still hold their own
            // reference.
            lifeHolder = null;
        }

        public void setPkType(int type) {
            this.pkType = type;
        }
    }
}
