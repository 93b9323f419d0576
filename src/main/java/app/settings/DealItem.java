/*
 * A DEAL content item that wraps one PageCard. Opening it sets a pending restart and then calls
 * ActivityOptions.startDeal with that card. getPageCard and getDeal return the same card.
 */
package app.settings;

import android.app.Activity;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityOptions;

public class DealItem extends ContentItem implements Serializable {

    public PageCard pageCard;

    public DealItem(PageCard pageCard) {
        super(ItemType.DEAL);
        this.pageCard = pageCard;
    }

    public void open(Activity activity) {
        ApplicationBase.setRestartPending(true);
        ActivityOptions.startDeal(activity, pageCard);
    }

    public PageCard getPageCard() {
        return pageCard;
    }

    public PageCard getDeal() {
        return pageCard;
    }
}
