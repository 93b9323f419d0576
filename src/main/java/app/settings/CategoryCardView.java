/*
 * Builds a focusable category card from the card_category layout, with a title over an info strip
 * and a half-transparent icon. On focus changes it repaints the strip between the theme's card and
 * selection colours and starts or stops the title's marquee. bind fills in the title and icon from
 * a CategoryItem.
 */
package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CategoryCardView extends FocusCardView {
  public TextView titleView;
  public ImageView iconView;
  public MarqueeTextHelper titleAnimator;
  public View infoContainer;
  public int focusedColor;
  public int unfocusedColor;

  public CategoryCardView(Context context) {
    super(context);
    // Both colours are read before initView, which paints the strip with unfocusedColor right
    // after inflating.
    unfocusedColor = ThemeColors.getCardBackgroundColor(context);
    focusedColor = ThemeColors.getSelectCardColor(context);

    setFocusable(true);
    initView();
  }

  public void initView() {
    setCardType(2);
    setInfoVisibility(VISIBLE);

    // focusListener is a field initializer, so it is already assigned when the constructor calls
    // initView.
    setOnFocusChangeListener(focusListener);

    LayoutInflater.from(getContext()).inflate(R.layout.card_category, this);
    iconView = (ImageView) findViewById(R.id.icon);

    infoContainer = findViewById(R.id.info_container);
    infoContainer.setBackgroundColor(unfocusedColor);
    titleView = (TextView) findViewById(R.id.title);

    FontUtils.applyTitleStyle(titleView);
    iconView.setAlpha(0.5f);

    titleAnimator = new MarqueeTextHelper(titleView);
    setBackgroundView(titleView, (View)titleView.getParent());
  }

  public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      infoContainer.setBackgroundColor(hasFocus ? focusedColor : unfocusedColor);

      if (hasFocus) {
        titleAnimator.start();
      } else {
        titleAnimator.stop();
      }
    }
  };

  public void bind(CategoryItem category) {
    titleView.setText(category.getTitle());

    // A zero id skips the icon, so a reused card keeps the drawable from its previous bind.
    if (category.getIconResId() != 0) {
      iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), category.getIconResId()));
    }
  }
}
