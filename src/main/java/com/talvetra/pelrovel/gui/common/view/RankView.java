/*
 * Shows a rank icon and a text label on a tier background inside a frame. setRankInfo updates the
 * arrow and the text, resizes the inner container when the text length changes, and passes the
 * rank to setCharmBar. setCharmBar skips repeated ranks; otherwise it sets the icon through
 * setRankImage and picks one of four background drawables by threshold.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class RankView extends FrameLayout {
	/**
	 * Formatted with 0 for the icon URL used when the rank is zero or negative.
	 */
	private static String levelIconUrlFormat = "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_%d.png";

	Log4Android logger = new Log4Android(RankView.class.getSimpleName());
	private PelrovelImageView rankImageView;
	private TextView rankTextView;
	private RelativeLayout container;
	private String currentText = "";
	/**
	 * Starts at 0, so the first non-empty content always resizes the container; after that the
	 * text is compared only by character count.
	 */
	private int lastTextLength = 0;
	private ImageView arrowView;

	public RankView(Context context) {
		super(context);
		initView(context);
	}

	public RankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RankView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Plain mutable holder for one ranking entry with no validation; fields stay zero or null
	 * until set.
	 */
	public static class RankEntity {
		private long score;
		private String userName;
		private int count;
		private long expireTime;

		private int position;
		private int level;

		public long getScore() {
			return score;
		}

		public void setScore(long score) {
			this.score = score;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public long getExpireTime() {
			return expireTime;
		}

		public void setExpireTime(long time) {
			this.expireTime = time;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.hani_view_rank, this);
		rankImageView = (PelrovelImageView) findViewById(R.id.rank_view_iv_rank);
		rankTextView = (TextView) findViewById(R.id.rank_view_tv);
		container = (RelativeLayout) view.findViewById(R.id.rank_view_rl_container);
		arrowView = (ImageView) findViewById(R.id.iv_ranking_arrow);
	}

	/**
	 * Empty or null content leaves both the text and the container size untouched but still
	 * updates the arrow and the rank. The resize is keyed on length alone, so replacing "12" with
	 * "99", or switching unmounted while the length stays the same, keeps the old width even if
	 * the measured text or padding differs.
	 */
	public void setRankInfo(int postion, String content, boolean unmounted) {
		arrowView.setVisibility(unmounted?VISIBLE:GONE);
		if (!TextUtils.isEmpty(content)) {

			rankTextView.setText(content);

			if (lastTextLength != content.length()) {
				lastTextLength = content.length();
				// Padding is 58 with the arrow and 44 without, passed through PelrovelKit.dpToPx. Width
				// is text plus padding plus 1.
				int leftPadding = PelrovelKit.dpToPx(unmounted ? 58.0F : 44.0F);
				TextPaint paint = rankTextView.getPaint();
				int textWidth =(int) paint.measureText(rankTextView.getText().toString());
				// For example, 100 px of text with 88 px of padding gives a 189 px wide container;
				// the height is 17 passed through dpToPx.
				container.setLayoutParams(new LayoutParams(textWidth + leftPadding + 1, PelrovelKit.dpToPx(17.0F)));
			}
		}
		setCharmBar(postion);
	}

	/**
	 * A positive rank with a cached drawable shows the image; a positive rank with nothing cached
	 * leaves the image as it was. Zero or negative loads the URL without changing visibility, so
	 * the image keeps whatever visibility it had.
	 */
	public void setRankImage(int rank) {
		if (rank > 0) {
			final Drawable cached = CacheImageHelper.getCharmDrawable(rank);
			if (cached != null) {
				rankImageView.setVisibility(VISIBLE);
				rankImageView.setImageDrawable(cached);
			}
		}else{
			Uri url = Uri.parse(String.format(levelIconUrlFormat, 0));
			rankImageView.setImageURI(url);
		}
	}

	private static final int RANK_LEVEL_ONE_MIN = 30;

	private static final int RANK_LEVEL_TWO_MIN = 20;

	private static final int RANK_LEVEL_THREE_MIN = 10;

	/**
	 * Starts at -1, so a first call with -1 changes nothing and leaves the layout's default
	 * background and icon.
	 */
	int lastRank = -1;

	/**
	 * Returns early for the same rank, so the icon and background are redone only on a change.
	 * Otherwise it clears the current background, then picks a drawable: rank 15, for example,
	 * fails 30 and 20 and gets hani_ranking_pos_bg_3, and anything below 10 gets
	 * hani_ranking_pos_bg_4.
	 */
	private void setCharmBar(int postion) {
		if (lastRank == postion) {
			return;
		}
		lastRank = postion;
		setRankImage(lastRank);
		setBackgroundColor(Color.TRANSPARENT);
		setBackgroundDrawable(null);
		if (postion >= RANK_LEVEL_ONE_MIN) {
			setBackgroundResource(R.drawable.hani_ranking_pos_bg_1);
		} else if (postion >= RANK_LEVEL_TWO_MIN) {
			setBackgroundResource(R.drawable.hani_ranking_pos_bg_2);
		} else if (postion >= RANK_LEVEL_THREE_MIN) {
			setBackgroundResource(R.drawable.hani_ranking_pos_bg_3);
		} else {
			setBackgroundResource(R.drawable.hani_ranking_pos_bg_4);
		}
	}

	public void clear() {
	}

}
