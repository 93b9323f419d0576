/*
 * A focusable card that shows a type item's title and icon. The constructor reads two theme colors
 * and then inflates the layout. Focus changes swap the background between those colors and start
 * or stop the title marquee, and bind sets the title and icon each time the card is reused.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class TypeCardView extends FocusCardView {

    public MarqueeTextHelper presenter;
    public TextView title;
    public ImageView icon;
    public View root;

    /**
     * Read in the constructor before init, because init paints the inflated root with
     * unfocusedColor.
     */
    public int unfocusedColor;
    public int focusedColor;


    public TypeCardView(Context context) {
        super(context);

        unfocusedColor = ThemeColors.getUnfocusedColor(context);
        focusedColor = ThemeColors.getSelectCardColor(context);

        setFocusable(true);
        init();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init registers it.
     */
    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            root.setBackgroundColor( hasFocus?focusedColor:unfocusedColor);
            if(hasFocus){
                presenter.start();
            }else{
                presenter.stop();
            }
        }
    };

    public void init() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        setOnFocusChangeListener(focusChangeListener);
        // Inflating with this as the parent attaches the layout and returns this card, so root is
        // the card itself.
        root = LayoutInflater.from(getContext()).inflate(R.layout.card_type, this);
        root.setBackgroundColor(unfocusedColor);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        FontUtils.applyFont(title);
        icon.setAlpha(0.5f);
        presenter = new MarqueeTextHelper(title);
        setBackgroundView(title, (View) title.getParent());
    }

    public void bind(TypeItem typeItem) {

        title.setText(typeItem.getTitle());

        // Resource id 0 means no icon. A recycled card then has the drawable from its previous
        // bind cleared.
        if(typeItem.getIconRes() != 0 ) {
            icon.setImageDrawable(AppCompatResources.getDrawable(getContext(),typeItem.getIconRes()));
        } else {
            icon.setImageDrawable(null);
        }

    }


}
