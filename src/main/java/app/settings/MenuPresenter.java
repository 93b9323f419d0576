/*
 * Presenter for settings menu cards, each showing an Action's label and icon with three status
 * icons for a code, an enabled state and a visibility state. onCreateViewHolder inflates a card
 * and wraps it in MenuViewHolder, whose focus listener recolours the text and status icons, fades
 * a selection overlay and switches the title to marquee. onBindViewHolder reads per-item state
 * from SettingsStore to decide which icons show, how strongly the card is dimmed and whether the
 * title is struck through. The focus and normal colours are static and shared by every instance
 * and holder; they are re-read from the theme on construction, on each bind and on each focus
 * change.
 */
package app.settings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class MenuPresenter extends Presenter {
	public BasePresenter.OnItemLongClickListener longClickListener;
	public static int focusColor = 0;
	public static int normalColor = 0;
	/**
	 * Alpha applied to every card view this presenter creates; the two-argument constructor passes
	 * 1.0.
	 */
	public float itemAlpha;

	public MenuPresenter(Context context, BasePresenter.OnItemLongClickListener onItemLongClickListener) {
		this(context, 1.0f, onItemLongClickListener);
	}

	public MenuPresenter(Context context, float alpha, BasePresenter.OnItemLongClickListener onItemLongClickListener) {
		focusColor = ThemeColors.getSelectMainColor(context);
		normalColor = ThemeColors.getThemeColor(context, R.attr.colorMenuTextNoactive, R.color.white_soft);

		this.longClickListener = onItemLongClickListener;
		this.itemAlpha = alpha;
	}

	public static class MenuViewHolder extends ViewHolder {
		public TextView titleView;
		public ImageView enableView;
		public ImageView visibleView;
		public ImageView iconView;
		public ImageView codeView;
		public ImageView selectionView;

		public MenuViewHolder(View view) {
			super(view);
			titleView = view.findViewById(androidx.work.R.id.title);
			iconView = view.findViewById(androidx.work.R.id.icon);
			selectionView = view.findViewById(R.id.selection);
			// The selection overlay starts fully transparent and is only faded in by the focus
			// listener.
			selectionView.setAlpha(0.0f);
			enableView = view.findViewById(R.id.has_enable);
			visibleView = view.findViewById(R.id.has_visible);
			codeView = view.findViewById(R.id.has_code);
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View paramAnonymousView, boolean hasFocus) {
					// Colours are re-read on every focus change, so a changed theme colour is
					// applied without a rebind.
					focusColor = ThemeColors.getSelectMainColor(view.getContext());
					normalColor = ThemeColors.getThemeColor(view.getContext(), R.attr.colorMenuTextNoactive, R.color.white_soft);
					selectionView.clearAnimation();
					if (hasFocus) {
						titleView.setTextColor(focusColor);
						enableView.setColorFilter(focusColor, PorterDuff.Mode.SRC_IN);
						visibleView.setColorFilter(focusColor, PorterDuff.Mode.SRC_IN);
						codeView.setColorFilter(focusColor, PorterDuff.Mode.SRC_IN);
						// The overlay fades to full alpha over 200 ms; losing focus fades it back
						// to 0 in the same time.
						ObjectAnimator.ofFloat(selectionView, "alpha", new float[]{1.0F})
								.setDuration(200)
								.start();
						// A marquee only scrolls on a focused or selected TextView, hence the
						// requestFocus; unfocused titles are cut with an ellipsis.
						titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						titleView.requestFocus();

						// The icon drawable is tinted in place, and only when one is set.
						if (iconView.getDrawable() != null)
							DrawableCompat.setTint(iconView.getDrawable(), focusColor);
					} else {
						titleView.setTextColor(normalColor);
						enableView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
						visibleView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
						codeView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);

						ObjectAnimator.ofFloat(selectionView, "alpha", new float[]{0})
								.setDuration(200)
								.start();
						titleView.setEllipsize(TextUtils.TruncateAt.END);

						if (iconView.getDrawable() != null)
							DrawableCompat.setTint(iconView.getDrawable(), normalColor);
					}
				}
			});

			FontUtils.applyContainerFont(view);
		}

		public static ImageView getEnableView(MenuViewHolder holder) {
			return holder.enableView;
		}

		public static TextView getTitleView(MenuViewHolder holder) {
			return holder.titleView;
		}

		public static ImageView getVisibleView(MenuViewHolder holder) {
			return holder.visibleView;
		}

		public static ImageView getIconView(MenuViewHolder holder) {
			return holder.iconView;
		}

		public static ImageView getCodeView(MenuViewHolder holder) {
			return holder.codeView;
		}

		public static ImageView getSelectionView(MenuViewHolder holder) {
			return holder.selectionView;
		}

		public void setVisibleHidden(boolean prefsHidden) {
			visibleView.setVisibility(prefsHidden ? View.GONE : View.VISIBLE);
		}

		public void setEnableHidden(boolean prefsHidden) {
			enableView.setVisibility(prefsHidden ? View.GONE : View.VISIBLE);
		}

		public void setTitle(String title) {
			titleView.setText(title);
		}

		public void setIcon(Drawable drawable) {
			iconView.setImageDrawable(drawable);
		}

		public void setCodeHidden(boolean hidden) {
			this.codeView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		Context context = parent.getContext();
		LayoutInflater localLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params are set explicitly: a fixed width from a
		// dimension and a height that wraps the content.
		View localView = localLayoutInflater.inflate(R.layout.card_setting, null);
		localView.setAlpha(itemAlpha);
		localView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources()
				.getDimensionPixelSize(R.dimen.transparent_action_size),
				ViewGroup.LayoutParams.WRAP_CONTENT
		));
		localView.setFocusableInTouchMode(true);
		// Colour value 0 is fully transparent.
		localView.setBackgroundColor(0);
		return new MenuViewHolder(localView);
	}

	@Override
	public void onBindViewHolder(ViewHolder paramViewHolder, Object paramObject) {

		focusColor = ThemeColors.getSelectMainColor(paramViewHolder.view.getContext());
		normalColor = ThemeColors.getThemeColor(paramViewHolder.view.getContext(), R.attr.colorMenuTextNoactive, R.color.white_soft);

		// Items must be ActionCardItem; any other type fails this cast.
		ActionCardItem icon = (ActionCardItem) paramObject;
		Action getRemotePackages = icon.getAction();
		MenuViewHolder holder = (MenuViewHolder) paramViewHolder;
		holder.setTitle(getRemotePackages.getLabel1().toString());
		holder.setIcon(getRemotePackages.getIcon());
		// The code icon shows only when a stored pass exists. The enable icon shows only when the
		// store has the item disabled, and the visibility icon only when the store has it hidden.
		holder.setCodeHidden(SettingsStore.getPassActivity(holder.view.getContext(), icon.getItemId()).isEmpty());
		holder.setEnableHidden(SettingsStore.isItemEnabled(holder.view.getContext(), icon.getItemId()));
		holder.setVisibleHidden(SettingsStore.isItemVisible(holder.view.getContext(), icon.getItemId()));
		// Full opacity needs both the item and its stored enable flag to be on. Otherwise the
		// title and status icons drop to 0.2 and any strike-through is removed.
		if (icon.isEnabled() && SettingsStore.isItemEnabled(holder.view.getContext(), icon.getItemId())) {
			MenuViewHolder.getTitleView(holder).setAlpha(1.0f);
			MenuViewHolder.getEnableView(holder).setAlpha(1.0f);
			MenuViewHolder.getCodeView(holder).setAlpha(1.0f);
			MenuViewHolder.getVisibleView(holder).setAlpha(1.0f);
			// A disabled feature strikes the title through. Both other branches remove the strike,
			// so a reused view drops a strike that was set for an earlier item.
			if (!SettingsStore.isFeatureEnabled(holder.view.getContext(), (int) getRemotePackages.getId()))
				MenuViewHolder.getTitleView(holder).setPaintFlags(MenuViewHolder.getTitleView(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			else if (!SettingsStore.isLabelActivity(holder.view.getContext(), getRemotePackages.getId()))
				MenuViewHolder.getTitleView(holder).setPaintFlags(MenuViewHolder.getTitleView(holder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			else
				MenuViewHolder.getTitleView(holder).setPaintFlags(MenuViewHolder.getTitleView(holder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			MenuViewHolder.getTitleView(holder).setPaintFlags(MenuViewHolder.getTitleView(holder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			MenuViewHolder.getTitleView(holder).setAlpha(0.2f);
			MenuViewHolder.getEnableView(holder).setAlpha(0.2f);
			MenuViewHolder.getCodeView(holder).setAlpha(0.2f);
			MenuViewHolder.getVisibleView(holder).setAlpha(0.2f);
		}
		// Non-zero item paint flags replace the title's flags entirely rather than being added,
		// which overrides the strike-through choice above.
		if (icon.getPaintFlags() != 0) {
			MenuViewHolder.getTitleView(holder).setPaintFlags(icon.getPaintFlags());
		}
		if (longClickListener != null) {
			View view = paramViewHolder.view;
			// Returning true marks the long press as consumed.
			view.setOnLongClickListener(v -> {
				longClickListener.onItemLongClick(view, icon);
				return true;
			});
		}

		FontUtils.applyDefaultFont(holder.view);
	}

	/**
	 * Drops the icon so the recycled holder keeps no drawable from its previous item.
	 */
	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder) {
		((MenuViewHolder) viewHolder).setIcon((Drawable) null);
	}

}
