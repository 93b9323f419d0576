/*
 * Diff rules for a leanback adapter: two ChannelItem2 entries match when their channels share an
 * id, and contents always count as changed.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;

public class ItemDiffCallback extends DiffCallback<Object> {
    public ItemDiffCallback(PlayerControlsFragment fragment) {
    }

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        if (oldItem instanceof ChannelItem2 && newItem instanceof ChannelItem2) {
            ChannelItem2 channelItemOld = (ChannelItem2) oldItem;
            ChannelItem2 channelItemNew = (ChannelItem2) newItem;
            return channelItemOld.getChannel().getId().equals(channelItemNew.getChannel().getId());
        }
        // Any other pair, including two different item types, counts as the same item.
        return true;
    }

    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        // Every matched item is therefore rebound on each diff.
        return false;
    }
}
