/*
 * Shows a channel's logo in an ImageView through a Handler. setChannel builds a fallback bitmap
 * from the channel's logo name and posts updateTask. Each run of that task picks one image and
 * hands it to LogoImageHelper.loadLogo. getCurrentEntry finds the image by walking the channel's
 * entries from index, skipping local files that are missing or empty. clear and refresh cancel any
 * pending run and mark the view's tag "empty".
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ImageSlideshow {

    /**
     * Null until setChannel. startSlideshow and refresh check it, but updateTask and
     * getCurrentEntry read it unchecked, so those two may run only after a channel is set.
     */
    public Channel2 channel;
    public Context context;
    public Handler handler;
    /**
     * Position in the channel's entries. startSlideshow resets it to 0, and getCurrentEntry moves
     * it forward past entries whose local file is unusable.
     */
    public int index;
    public Bitmap bitmap;

    public LogoImageHelper.LogoTemplateType type;
    public ImageView imageView;
    public int slot;

    /**
     * Each run chooses in this order: a lock icon when the channel is encrypted, then the current
     * entry with its own kind, then the channel's default image with kind 1, then an empty name
     * with kind -1. It loads one image per post and does not post itself again.
     */
    public Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            ArrayList<ChannelEntry> list = channel.getEntries();
            if (list != null) {
                list.size();
            }

            ChannelEntry entry = getCurrentEntry();
            // With a null context the encryption check is skipped, and loading goes on with that
            // null context.
            if (context != null && channel.isEncrypted(context)) {

                String logoNameLock = String.valueOf(R.drawable.ic_encrypt_on);
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // and nothing here catches it, so a bad background colour ends the run before any
                // logo loads.
                LogoImageHelper.loadLogo(context, imageView, type, slot, channel.getPlaceholder(context), logoNameLock, 1, channel.getAlignment(), Color.parseColor(channel.getBackgroundColor()));

            } else {
                if (entry != null) {
                    String logoName = entry.getPath();
                    LogoImageHelper.loadLogo(context, imageView, type, slot, channel.getPlaceholder(context), logoName, entry.getKind(), channel.getAlignment(), Color.parseColor(channel.getBackgroundColor()));

                } else if (!TextUtils.isEmpty(channel.getDefaultImage())) {
                    String logoName = channel.getDefaultImage();
                    LogoImageHelper.loadLogo(context, imageView, type, slot, channel.getPlaceholder(context), logoName, 1, channel.getAlignment(), Color.parseColor(channel.getBackgroundColor()));

                } else {
                    LogoImageHelper.loadLogo(context, imageView, type, slot, channel.getPlaceholder(context), "", -1, channel.getAlignment(), Color.parseColor(channel.getBackgroundColor()));
                }
            }
        }
    };

    /**
     * Starts with no channel; the first bitmap is made from an empty logo name, so nothing is
     * shown until a channel arrives.
     */
    public ImageSlideshow(Context context, Handler handler, ImageView imageView, LogoImageHelper.LogoTemplateType type, int slot) {
        this.context = context;
        this.imageView = imageView;
        this.type = type;
        this.slot = slot;
        this.channel = null;
        this.handler = handler;
        this.bitmap = LogoImageHelper.createLogo(context, type, slot, "", null, 0);
    }

    public void startSlideshow() {
        if (channel != null) {
            imageView.setTag("unknown");
            // Removing the pending run before posting keeps at most one run from this object in
            // the queue, even when the slideshow is restarted quickly.
            handler.removeCallbacks(updateTask);
            index = 0;
            handler.post(updateTask);
        }
    }

    /**
     * clear sets bitmap to null first. With no channel set, the view therefore gets a null bitmap
     * and is emptied; otherwise it gets a freshly built logo.
     */
    public void refresh() {
        clear();
        imageView.setTag("empty");
        if (channel != null) {
            bitmap = LogoImageHelper.createLogo(context, type, slot, channel.getLogoName(), null, 0);
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Drops the pending run but leaves the view's current image on screen.
     */
    public void clear() {
        imageView.setTag("empty");
        bitmap = null;
        handler.removeCallbacks(updateTask);
    }

    /**
     * Example: entries A, B and C, where A and B are local paths to missing files. The walk moves
     * index to 1, then to 2, and returns C. If C were also missing, index would reach 3 and the
     * default-image branch would decide the result.
     */
    public final ChannelEntry getCurrentEntry() {
        ChannelEntry entry = null;
        ArrayList<ChannelEntry> list = channel.getEntries();
        if (list != null && list.size() > 0 && index < list.size()) {
            try {
                entry = list.get(index);
                if (entry != null) {
                    String path = entry.getPath();
                    // Only paths accepted by AndroidUtils.isQuoteFree are checked as files; any
                    // other entry is returned as it is.
                    if (AndroidUtils.isQuoteFree(path)) {
                        File file = new File(path);
                        // skip entries whose local file is missing or empty
                        if (!file.exists() || file.length() <= 0) {
                            index += 1;
                            // Each recursive call moves one entry forward, so the recursion is at
                            // most as deep as the list is long.
                            entry = getCurrentEntry();
                        }
                    }
                }
            } catch (Exception ex) {
                // After an exception the method returns whatever entry was last assigned, which
                // may be the entry whose file check failed.
                ex.printStackTrace();
            }
        }
        else if (!TextUtils.isEmpty(channel.getDefaultImage())) {
            entry = new ChannelEntry(channel.getDefaultImage());
        }
        return entry;
    }

    /**
     * The channel must be non-null, since getLogoName is called on it. Setting a channel also
     * restarts the slideshow from index 0.
     */
    public void setChannel(Channel2 channel) {
        this.channel = channel;
        this.bitmap = LogoImageHelper.createLogo(context, type, slot, channel.getLogoName(), null, 0);
        startSlideshow();
    }

    /**
     * load, show and start(Channel2) are the same as setChannel.
     */
    public void load(Channel2 channel) {
        setChannel(channel);
    }

    public void show(Channel2 channel) {
        setChannel(channel);
    }

    public void start(Channel2 channel) {
        setChannel(channel);
    }

    public void start() {
        startSlideshow();
    }

    /**
     * stop and release only clear. The channel is kept, so start() can post again afterwards.
     */
    public void stop() {
        clear();
    }

    public void release() {
        clear();
    }

    public void reset() {
        refresh();
    }
}
