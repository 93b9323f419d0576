/*
 * Leanback card that shows one BannerItem as a title, an optional one-line description and a
 * thumbnail. The constructor inflates the layout and records the card's starting background and
 * title paint flags. bind then applies an item, first putting those recorded values back so a
 * reused card carries nothing over from its previous item. Images come from a resource id, from a
 * fixed set of bundled banner paths, or from ImageLoader for any other URL, and unbind clears the
 * thumbnail.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannerCardView extends FocusCardView {

	public View rootView;
	public TextView titleView;
	public TextView descriptionView;
	public ImageView thumbView;
	/** The card's own background and title paint flags, which bind puts back for each item. */
	public Drawable.ConstantState cardBackground;
	public int titlePaintFlags;

	public BannerCardView(Context context) {
		super(context);

		initViews();
	}

	public void clearImage() {
		if (thumbView != null)
			thumbView.setImageDrawable(null);
	}

	public void initViews() {
		setCardType(0);
		// The background is saved as a ConstantState rather than as the drawable itself, so each
		// bind can build a fresh copy with newDrawable instead of reattaching one shared instance.
		cardBackground = getBackground() == null ? null : getBackground().getConstantState();

		// Inflates into this view, so the views found below are children of the card itself.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.card_universe, this);

		titleView = (TextView) findViewById(androidx.work.R.id.title);

		descriptionView = (TextView) findViewById(androidx.leanback.app.R.id.description);
		descriptionView.setMaxLines(1);

		thumbView = (ImageView) findViewById(R.id.thumb);

		ViewStyler.stylePrimary(titleView);
		ViewStyler.styleSecondary(descriptionView);
		// Read after ViewStyler has run, so the baseline that bind restores already includes the
		// styled flags.
		titlePaintFlags = titleView.getPaintFlags();
	}

	public void bind(final BannerItem item) {
		// An image resource id of -101 gives a text-only layout: transparent background, a large
		// minimum height on the parent and centred text. No image is loaded. Any other id gives
		// the card's own background, height and gravity back.
		if (item.getImageResId() == -101) {
			setBackgroundColor(titleView.getContext().getResources().getColor(android.R.color.transparent));
			((LinearLayout) titleView.getParent()).setMinimumHeight(9999);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			descriptionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		} else if (thumbView != null) {
			setBackground(cardBackground == null ? null : cardBackground.newDrawable());
			((LinearLayout) titleView.getParent()).setMinimumHeight(0);
			titleView.setGravity(Gravity.TOP | Gravity.START);
			descriptionView.setGravity(Gravity.TOP | Gravity.START);
			thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// A non-zero resource id takes precedence over the URL. Bitmap resources go through
			// ImageUtils.decodeBitmap, and others such as vectors are set as the drawable returned
			// here. Any exception is only printed, and this call sets no image.
			if (item.getImageResId() != 0) {
				try {
					Drawable drawable = AppCompatResources.getDrawable(thumbView.getContext(), item.getImageResId());
					if (drawable instanceof BitmapDrawable)
						thumbView.setImageBitmap(ImageUtils.decodeBitmap(thumbView.getContext(), item.getImageResId()));
					else
						thumbView.setImageDrawable(drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(item.getImageUrl())) {
				// Known bundled paths map straight to drawables; every other non-empty URL is
				// handed to ImageLoader.
				switch (item.getImageUrl()) {
					case "/main_banner_0": {
						thumbView.setImageResource(R.drawable.main_banner_0);
						break;
					}
					case "/main_banner_1": {
						thumbView.setImageResource(R.drawable.main_banner_1);
						break;
					}
					case "/main_banner_2": {
						thumbView.setImageResource(R.drawable.main_banner_2);
						break;
					}
					case "/main_banner_3": {
						thumbView.setImageResource(R.drawable.main_banner_3);
						break;
					}
					case "/main_banner_4": {
						thumbView.setImageResource(R.drawable.main_banner_4);
						break;
					}
					case "/main_banner_5": {
						thumbView.setImageResource(R.drawable.main_banner_5);
						break;
					}
					case "/main_banner_6": {
						thumbView.setImageResource(R.drawable.main_banner_6);
						break;
					}
					case "/main_banner_7": {
						thumbView.setImageResource(R.drawable.main_banner_7);
						break;
					}
					case "/main_banner_donate": {
						thumbView.setImageResource(R.drawable.main_banner_donate);
						break;
					}
					default: {
						ImageLoader.getInstance().load(thumbView, item.getImageUrl());
						break;
					}
				}
			}
		}

		titleView.setText(item.getTitle());
		if (!TextUtils.isEmpty(item.getDescription())) {
			descriptionView.setText(item.getDescription());
			descriptionView.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setVisibility(View.GONE);
		}

		// Disabled items are dimmed on a black background; enabled ones are shown in full.
		if (!item.isEnabled()) {
			rootView.setBackgroundColor(titleView.getContext().getResources().getColor(android.R.color.black));
			titleView.setAlpha(0.2f);
			descriptionView.setAlpha(0.2f);
			thumbView.setAlpha(0.5f);
		} else {
			titleView.setAlpha(1f);
			descriptionView.setAlpha(1f);
			thumbView.setAlpha(1f);
		}
		// The item's paint flags are added to the title's own; a zero value adds none.
		titleView.setPaintFlags(titlePaintFlags);
		if (item.getPaintFlags() != 0) {
			titleView.setPaintFlags(titleView.getPaintFlags() | item.getPaintFlags());
		}
	}

	/**
	 * Clears the thumbnail so the recycled card holds no image from the item it last showed.
	 */
	public void unbind() {
		clearImage();
	}
}
