/*
 * Diff rules for leanback adapters: two channel items match when their channels' ids are equal,
 * any other pair counts as the same item, and contents never count as equal, so every matched item
 * is bound again.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;

public class ItemDiffCallback2 extends DiffCallback<Object> {

    public ItemDiffCallback2(final PlayerControlsFragment fragment){
    }

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

        if( oldItem instanceof ChannelItem2 && newItem instanceof ChannelItem2){
            ChannelItem2 oldChannelItem = (ChannelItem2) oldItem;
            ChannelItem2 newChannelItem = (ChannelItem2) newItem;

            return oldChannelItem.getChannel().getId().equals(newChannelItem.getChannel().getId());
        }
        return true;
    }

    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return  false;
    }
}
