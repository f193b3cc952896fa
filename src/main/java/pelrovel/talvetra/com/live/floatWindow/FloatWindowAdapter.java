/*
 * A list adapter that shows live messages as single TextView rows, reusing convertView and
 * delegating binding to the static bindMessageText, which other views can also call.
 * bindMessageText builds "nick: content", adds a buy count for pay messages, and when the message
 * has a product image URL appends an image span. The image comes from the drawable cache right
 * away, or from Glide later. A fresh token stored as the view tag under the layout id lets the
 * async callbacks skip a view that has since been rebound to another message.
 */
package pelrovel.talvetra.com.live.floatWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.gui.common.view.VerticalImageSpan;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import pelrovel.talvetra.com.game.R;

public final class FloatWindowAdapter extends BaseListAdapter<IMsgData> {

    FloatWindowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView == null) {
            view = (TextView) inflater.inflate(R.layout.game_item_window, parent, false);
        } else {
            // The cast relies on convertView being a row this adapter inflated, whose root is a
            // TextView.
            view = (TextView) convertView;
        }

        IMsgData data = getItem(position);
        bindMessageText(context, view, data);

        return view;
    }


    public static void bindMessageText(final Context context, final TextView text, IMsgData data) {
        final Object bindToken = new Object();
        // The token is replaced before the null check, so even a null item invalidates any Glide
        // result still pending for this view.
        text.setTag(R.layout.game_item_window, bindToken);
        if (data == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String nick = PelrovelKit.formatNick(data.getNick(), true);
        sb.append(nick);
        // Non-system messages always get a colon; system messages get one only when is_show_colon
        // is 1. The space follows only a non-empty formatted nick, so system nick "Ann" with
        // content "hi" and no colon gives "Ann hi".
        if (!data.getIs_sys_msg() || data.getIs_show_colon() == 1)
            sb.append(":");
        if (!TextUtils.isEmpty(nick))
            sb.append(" ");
        sb.append(data.getTextContent());

        // A pay message shows its count, as in "... 3个", when its product has newEffect of 2 or
        // more, or when isEflagShowBuyTimes is set.
        if (data.getContentStyle() == DownProtos.Msg.Message.Style.PAY_MSG.getNumber() &&
                (data.getProductItem() != null && data.getProductItem().getNewEffect() >= 2 || data.isEflagShowBuyTimes())) {
            sb.append(" ");
            sb.append(data.getBuyTimes());
            sb.append("个");
        }
        final String url = data.getProImage();
        if (StringUtils.isNotEmpty((CharSequence) sb.toString()) && StringUtils.isNotEmpty((CharSequence) url)) {
            // Taken before the three spaces are appended, so the span covers only the middle
            // space: with a length of 10 the spaces sit at 10 to 12, and the span covers index 11
            // up to the exclusive end 12.
            int lastPosition = sb.length() + 1;
            sb.append("   ");
            String txt = "";
            if (StringUtils.isNotEmpty((CharSequence) sb.toString())) {
                txt = sb.toString();
            }
            final SpannableString s = new SpannableString(txt);
            Drawable draw = CacheImageHelper.getDrawableByName(url);
            if (draw != null) {
                int widthHeight = PelrovelKit.dpToPx(23f);
                // Scales to 23dp tall and keeps the aspect ratio with integer math: a 60x30
                // drawable at 69px tall gets a width of 60 * 69 / 30 = 138.
                draw.setBounds(0, 0
                        , draw.getIntrinsicWidth() * widthHeight / draw.getIntrinsicHeight(), widthHeight);

                final VerticalImageSpan span = new VerticalImageSpan(draw);
                s.setSpan(span, lastPosition, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(s);
            } else {
                // Until Glide calls back, the view keeps whatever text it showed before. On
                // failure it shows the plain text with no image, but only if the token still
                // matches.
                Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.d("mLogU", "e: " + e);
                        if (text.getTag(R.layout.game_item_window) == bindToken) {
                            text.setText(s);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, final boolean isFromMemoryCache) {
                        // Returning false lets Glide go on to deliver the bitmap to the target
                        // below.
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource.isRecycled()) {
                            return;
                        }
                        if (text.getTag(R.layout.game_item_window) != bindToken) {
                            return;
                        }
                        Drawable draw = new BitmapDrawable(resource);
                        // Loaded bitmaps are sized to 22dp tall, the same aspect-ratio scaling as
                        // for cached drawables.
                        int widthHeight = PelrovelKit.dpToPx(22f);
                        draw.setBounds(0, 0,
                                draw.getIntrinsicWidth() * widthHeight / draw.getIntrinsicHeight(), PelrovelKit.dpToPx(22f));
                        final VerticalImageSpan span = new VerticalImageSpan(draw);
                        // The span goes on the shared SpannableString s over the same middle-space
                        // range as in the cached branch.
                        s.setSpan(span, lastPosition, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(s);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                    }
                });
            }
        } else {
            text.setText(sb.toString());
        }
    }

}
