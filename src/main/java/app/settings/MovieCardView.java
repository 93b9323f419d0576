/*
 * A card view that shows either a movie or an EPG programme: poster, title, two subtitles, body
 * text, an age-limit badge and a period marker, all inflated from one layout in initViews. bind
 * fills these views from whichever of the two types the wrapper holds, then sets the body's line
 * limit from which subtitles are visible. Focus changes start or stop the marquee helpers on the
 * title and first subtitle. They also switch the more button between a rounded focus background
 * and transparent.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.R;
import androidx.leanback.widget.BaseCardView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MovieCardView extends BaseCardView
{

	public MarqueeTextHelper titleAnimator;
	public MarqueeTextHelper subtitleAnimator;
	public TextView titleView;
	public TextView subtitle;
	public TextView subtitle2;
	public ImageView poster;
	public TextView body;
	public Button moreButton;
	public FrameLayout ageLimitContainer;
	public View typePeriod;

	public MovieCardView(Context context)
	{
		super(context);
		// These colours must be read before initViews, which applies cardBackgroundColor and
		// transparentColor.
		cardBackgroundColor = ThemeColors.getCardBackgroundColor(context);
		focusedColor = ThemeColors.getFocusColor(context);
		transparentColor = ContextCompat.getColor(context,android.R.color.transparent);
		setFocusable(true);
		initViews();
	}

	public int transparentColor;
	public int cardBackgroundColor;
	public int focusedColor;
	/**
	 * The listener uses titleAnimator, subtitleAnimator and moreButton, all of which initViews
	 * creates.
	 */
	public View.OnFocusChangeListener focusListener =new OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if(hasFocus)
			{
				titleAnimator.start();
				subtitleAnimator.start();
				// The corner radius comes from the leanback action-button dimension.
				moreButton.setBackground(UiHelper.createRoundedRectDrawable(focusedColor,getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
			}else
			{
				titleAnimator.stop();
				subtitleAnimator.stop();
				moreButton.setBackgroundColor(transparentColor);
			}
			moreButton.requestLayout();
		}
	};
	public void initViews()
	{
		// Only the main area of the card is used; the layout below fills it.
		setCardType(CARD_TYPE_MAIN_ONLY);

		// Because this card is the root, inflate attaches the layout and returns the card itself.
		// So layout.findViewById and the plain findViewById used for moreButton search the same
		// tree.
		View layout = LayoutInflater.from(getContext()).inflate(team.halvatv.android.stb.home.atvcenter.daily.R.layout.card_seria, this);

		setBackgroundColor(cardBackgroundColor);
		setOnFocusChangeListener(focusListener);

		poster = layout.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.details_overview_poster);
		titleView = layout.findViewById(androidx.work.R.id.title);
		subtitle = layout.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.subtitle);
		subtitle2 = layout.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.subtitle2);
		body = layout.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.body);
		ageLimitContainer = layout.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.agelimit_container);
		moreButton = findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.more);
		typePeriod = layout.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.type_period);

		// The button starts transparent, matching the unfocused state the listener sets.
		moreButton.setBackgroundColor(transparentColor);

		FontUtils.applyRegular(titleView);
		FontUtils.applyLight(subtitle);
		FontUtils.applyBold(subtitle2);
		FontUtils.applyBold(body);
		FontUtils.applyMedium(moreButton);

		// Only the title and first subtitle get marquee helpers; the focus listener starts and
		// stops them.
		titleAnimator = new MarqueeTextHelper(titleView);
		subtitleAnimator = new MarqueeTextHelper(subtitle);
	}

	public void bind(ValueHolder itemWrapper)
	{
		// Both type checks run independently. A value that is neither type leaves the views as
		// they were, and only the body line limit below is recomputed.
		if(itemWrapper.getValue() instanceof MovieCard)
		{
			MovieCard card=(MovieCard) itemWrapper.getValue();

			titleView.setText(card.getTitle());
			subtitle.setText(card.getSubtitle());
			subtitle2.setText(card.getSubtitle2());
			body.setText(card.getBody());
			// A subtitle with empty text is hidden, which gives the body more lines further down.
			subtitle.setVisibility(card.getSubtitle().isEmpty()?View.GONE:View.VISIBLE);
			subtitle2.setVisibility(card.getSubtitle2().isEmpty()?View.GONE:View.VISIBLE);
			typePeriod.setVisibility(card.hasPeriod?View.VISIBLE:View.GONE);

			// The empty-movie drawable is passed as the placeholder for the poster URL.
			ImageLoader.getInstance().load(poster, AppCompatResources.getDrawable(poster.getContext(),team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_movie_empty),card.getPosterUrl());

			FrameLayout container = ageLimitContainer;

			// The badge is sized from the title's text size in pixels, cast to int.
			View view = card.getAgeLimitView(container.getContext(), container,(int)titleView.getTextSize());
		
			// Old badge views are removed first, so rebinding the card does not stack badges. A
			// null view hides the container.
			container.removeAllViews();
			if(view!=null)
			{
				container.addView(view);
				container.setVisibility(View.VISIBLE);
			}
			else
				container.setVisibility(View.GONE);
		}

		if(itemWrapper.getValue() instanceof EpgProgram)
		{
			EpgProgram card=(EpgProgram) itemWrapper.getValue();

			titleView.setText(card.getTitle());
			subtitle.setText(card.getSubtitle(getContext()));
			subtitle2.setText(card.getSubtitle2());
			body.setText(card.getBody());
			
			subtitle.setVisibility(card.getSubtitle(getContext()).isEmpty()?View.GONE:View.VISIBLE);
			subtitle2.setVisibility(card.getSubtitle2().isEmpty()?View.GONE:View.VISIBLE);
			// For programmes the period marker follows isLive, while movies use hasPeriod.
			typePeriod.setVisibility(card.isLive()?View.VISIBLE:View.GONE);

			ImageLoader.getInstance().load(poster, AppCompatResources.getDrawable(poster.getContext(),team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_movie_empty),card.getImageUrl(getContext()));

			FrameLayout container = ageLimitContainer;

			View view = card.getAgeLimitView(container.getContext(), container,(int)titleView.getTextSize());

			container.removeAllViews();
			if(view!=null)
			{
				container.addView(view);
				container.setVisibility(View.VISIBLE);
			}
			else
				container.setVisibility(View.GONE);
		}

		// The body line limit grows as subtitles are hidden: both visible gives 5, only one
		// visible gives 7, and neither gives 8.
		if(subtitle.getVisibility()==View.VISIBLE)
			body.setMaxLines(subtitle2.getVisibility()==View.VISIBLE?5:7);
		else
			body.setMaxLines(subtitle2.getVisibility()==View.VISIBLE?7:8);


	}
}
