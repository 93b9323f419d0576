/*
 * Card view for a deal: it inflates its own layout, then bind copies a DealItem's page card into
 * it. bind loads the banner and favicon by URL, hides either one when its URL is empty, and shows
 * or clears a badge. Because bind resets every view it touches, a reused card never keeps images
 * or a badge from its previous item.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class DealCard extends FocusCardView
{
	public ImageView      bannerView      = null;	
    public ImageView      faviconView     = null;
    public TextView       titleView       = null;
    public ViewGroup      badgeContainer  = null;

	/**
	 * Multiplier on the half-height dimension; it is applied only in the constructor, so changing
	 * it afterwards leaves badgeSize unchanged.
	 */
	public float          scaleFactor     = 1.61f;  
	public Drawable       placeholder     = null;    

	public int            badgeSize       = 0;
	
	public DealCard(Context context)
	{
		super(context);

		initViews();
		
		setFocusable(true);
		Resources resources = context.getResources();
		placeholder  = AppCompatResources.getDrawable(context, R.drawable.ic_menu_page);
		// Example: a 100 px half height gives (int)(100 × 1.61) = 161 px, with the cast dropping
		// the fraction.
		badgeSize    = (int)(resources.getDimensionPixelSize(R.dimen.card_app_height_half)*scaleFactor);
	}

	public void initViews()
	{
		setCardType(2);
		setInfoVisibility(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		inflater.inflate(R.layout.card_deal, this);
	
        bannerView        = (ImageView) findViewById(R.id.banner);
        faviconView 	  = (ImageView) findViewById(R.id.favicon);
        titleView         = (TextView) findViewById(androidx.work.R.id.title);
        badgeContainer    = (ViewGroup) findViewById(R.id.badge_container);      
        
		FontUtils.applyDefault(this);
		setBackgroundView(titleView, (View)  titleView.getParent());	
		setBackgroundFocusListener();
	}
	
	public void bind(DealItem dealItem)
	{  
		Context context = getContext();
		PageCard pageCard = dealItem.getPageCard();     
    	
		// Cleared first so a recycled card shows no stale banner while the new one loads.
		bannerView.setImageDrawable(null);		    
    	faviconView.setImageDrawable(placeholder);    
    	
    	// An empty favicon URL removes the view from layout (GONE) rather than leaving the
    	// placeholder visible.
    	if (!TextUtils.isEmpty(pageCard.faviconUrl))
    	{   
    		faviconView.setVisibility(View.VISIBLE);
    		ImageLoader.getInstance().load(faviconView, pageCard.faviconUrl);    
    	}
    	else
    	{
    		faviconView.setVisibility(View.GONE);
    	}
    	if (!TextUtils.isEmpty(pageCard.bannerUrl))
	    {
	    	bannerView.setVisibility(View.VISIBLE);
	    	ImageLoader.getInstance().load(bannerView, pageCard.bannerUrl); 
	    }
	    else
	    {
	    	bannerView.setVisibility(View.GONE);
	    }
		titleView.setText(pageCard.title);
                
        if (!TextUtils.isEmpty(pageCard.badge))
        {
        	Badge badge = new Badge(pageCard.badge);
        	badge.apply(context, badgeSize, badgeContainer);
        }
        else
        {
        	// Without this the previous item's badge would remain on a reused card.
        	badgeContainer.removeAllViews();
        }        
	}
}
