/*
 * Shows a folder's contents as leanback guided actions and reports picks to a
 * FileSelectionListener. buildActions creates the FileBrowser once, on the first call with an
 * activity, then lists a version row, a blank row, the current path and one row per item with ids
 * from 1, so a clicked id minus one is the item index. With the extension "folder", folders get no
 * next arrow and a Select button reports the current path. While resumed, a receiver watches media
 * mount and unmount and, through the handler, rebuilds the browser and its rows three seconds
 * after the last such event.
 */
package app.settings;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Фрагмент графического обозревателя файлов.
 * <p>
 * Точка входа onCreateActions()
 */
public class FileBrowserFragment extends BaseGuidedFragment {


    /**
     * Set through any of the four setter aliases; while it is null, clicks still navigate but
     * nothing is reported.
     */
    public FileSelectionListener listener;
    public FileBrowser browser;
    public ActionStylist actionsStylist;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dropping the pending message first means a burst of mount events gives one reload, 3
            // seconds after the last.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);  // reload in 3sec
        }
    };

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Re-initializes and reloads the browser before rebuilding the rows, so added or
            // removed volumes show up; before the browser exists the message does nothing.
            if (browser != null) {
                browser.initialize();
                browser.reload();
                setActions(actionsOf(FileBrowserFragment.this));
            }

            return false;
        }
    });

    /**
     * Статический фабричный метод. Создает экземпляр фрагмента с переданными параметрами, в первую очередь путь к папке.
     *
     * @param overtitle   Заголовок сверху
     * @param title       Заголовок по центру
     * @param titledesc   Описание заголовка
     * @param contentdesc Описание папки обзора
     * @param ext         Расширение файлов
     * @param path        Путь к папке для обзора
     */
    public static FileBrowserFragment newInstance(String overtitle, String title, String titledesc, String contentdesc, String ext, String path) {

        // Create the fragment through this method: buildActions, onCreateGuidance and onStart read
        // these arguments without checking that the bundle exists.
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle args = new Bundle();

        args.putString("param_ext", ext);
        args.putString("param_path", path);
        args.putString("param_overtitle", overtitle);
        args.putString("param_title", title);
        args.putString("param_titledesc", titledesc);
        args.putString("param_contentdesc", contentdesc);

        fragment.setArguments(args);
        return fragment;
    }

    /*/
     *Конструктор фрагмента
      */
    public FileBrowserFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the whole row list on each call and clears and refills the skip-click set, so it
     * relies on actionsStylist having been set by onCreateActionsStylist.
     */
    public final List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();

        String ext = "";
        if (this.getArguments() != null && this.getArguments().containsKey("param_ext"))
            ext = this.getArguments().getString("param_ext");

        // The browser is made only once; later calls, from navigation or the media handler, reuse
        // it and its current folder.
        if (browser == null && activity != null) {

            requestStoragePermission();

            browser = new FileBrowser(activity, 1);
            browser.initialize();
            browser.setExtension(ext);
            String path = this.getArguments().getString("param_path");
            // A path that AndroidUtils.isValidCustomUrl accepts opens that folder; otherwise the
            // browser reloads from where initialize left it.
            if (AndroidUtils.isValidCustomUrl(path))
                browser.setPath(path);
            else
                browser.reload();

            browser.setListener(new FileBrowser.FileBrowserListener() {
                @Override
                public void onFileClicked(File aFile, FileBrowser.FileItem aItem) {
                    if (listener != null) listener.onFileSelected(aFile, aItem);
                }

                @Override
                public void onDirectoryChanged(File aFile, FileBrowser.FileItem aItem) {
                    if (listener != null) listener.onFolderSelected(aFile, aItem);
                }
            });
        }

        List<GuidedAction> actions = new ArrayList<>();
        if (activity != null) {

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The path row has a fixed negative id, so it cannot collide with item ids counted
            // from 1, and it is registered below to ignore clicks.
            if (browser.getCurrentPath() != null)
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775806L)
                        .title(browser.getCurrentPath().toString().toLowerCase())
                        .editable(false)
                        .build());
        }


        List<FileBrowser.FileItem> items = browser.getItems();

        // The skip-click set is reset on each build because item ids are reused for the next
        // folder's items.
        actionsStylist.clearSkipClick();
        actionsStylist.addSkipClick(new Long[]{-9223372036854775806L});

        // Ids start at 1 and rise by one per item even when no row is added, keeping id minus one
        // equal to the item's index in browser.getItems().
        long id = 1;
        for (FileBrowser.FileItem item : items) {

            if (activity != null) {
                StringBuilder descr = new StringBuilder();

                if (!TextUtils.isEmpty(item.getName())) descr.append(item.getName());
                // Name and size are appended with no separator between them.
                if (!TextUtils.isEmpty(item.getSize())) descr.append(item.getSize());

                Drawable icon = null;
                if (item.getIcon() != null) icon = AppCompatResources.getDrawable(activity, item.getIcon());


                // Folders get a next arrow except in folder mode, where a folder row is dimmed
                // instead.
                actions.add(new GuidedAction.Builder(activity)
                        .id(id)
                        .title(item.getTitle())
                        .description(descr.toString())
                        .icon(icon)
                        .editable(false)
                        .inputType(-2147483643)
                        .hasNext(!item.isFile() && !ext.equals("folder"))
                        .build());

                if (ext.equals("folder") && !item.isFile()) {
                    actionsStylist.dimActions(8, new int[]{(int) id});
                }

                // Items other than the root and parent rows are shown but ignore clicks.
                if (item.getType() != FileBrowser.FileItem.TYPE_ROOT && item.getType() != FileBrowser.FileItem.TYPE_PARENT)
                    actionsStylist.addSkipClick(new Long[]{id});
            }
            id++;
        }


        return actions;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

        actions.addAll(this.buildActions());
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {

        actionsStylist = new ActionStylist();
        return actionsStylist;
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Only folder mode gets the Select button, id 999, which onGuidedActionClicked handles
        // apart from the item rows.
        if (this.getArguments() != null && this.getArguments().containsKey("param_ext")) {

            String ext = this.getArguments().getString("param_ext");
            if (ext.equals("folder")) {

                actions.add(new GuidedAction.Builder(getActivity())
                        .id(999L)
                        .title(FontUtils.applyFont(getString(R.string.select), requireActivity()))
                        .build());
            }
        }
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title, description and breadcrumb come from the newInstance arguments, shown with the
        // file browser icon.
        String title = getArguments().getString("param_title");
        String titledesc = getArguments().getString("param_titledesc");
        String overtitle = getArguments().getString("param_overtitle");
        Drawable f = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_filebrowser);

        return new GuidanceStylist.Guidance(title, titledesc, overtitle, f);
    }

    public static List actionsOf(FileBrowserFragment fragment) {
        return fragment.buildActions();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Select reports the current folder through both callbacks, each with a null item.
        if (action.getId() == 999L) {

            if (listener != null) {
                listener.onFileSelected(browser.getCurrentPath(), null);
                listener.onFolderSelected(browser.getCurrentPath(), null);
            }

        } else {

            // Row id 3 maps to index 2, the third browser item; the bound check keeps indexes past
            // the item list from reaching getItem.
            int index = (int) (action.getId() - 1);
            if (index < browser.getItemCount()) {

                // Rows are rebuilt only when openItem reports that the browser moved, and the diff
                // callback is set just for that one update.
                if (browser.openItem(browser.getItem(index))) {
                    setActionsDiffCallback(diffCallback);
                    setActions(buildActions());
                    setActionsDiffCallback(null);
                }
            }
        }

    } //onGuidedActionClicked()


    /**
     * Item ids repeat across folders, so reporting every pair as different makes the list replace
     * all rows on a folder change rather than match old rows by id.
     */
    public DiffCallback diffCallback = new DiffCallback<GuidedAction>() {

        @Override
        public boolean areItemsTheSame(@NonNull GuidedAction item1, @NonNull GuidedAction item2) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
            return false;
        }
    };

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; unregisterReceiver throws if the receiver is
        // not registered, so the two must stay balanced.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Media mount events carry a file: data uri, so the filter needs the file scheme to match
        // them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        getActivity().getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the folder description passed to newInstance.
        setDescription(this.getArguments().getString("param_contentdesc"));

    }

    // Android 6.0M
    public void requestStoragePermission() {
        // Requests write access only from API 23, where runtime permissions exist; the result is
        // not awaited, so the first listing may be built before access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
        }
    }
    //requestStoragePermission()

    /////////////////////////////////////////////////////////////////
    // File selection listener
    /////////////////////////////////////////////////////////////////
    public interface FileSelectionListener {
        /**
         * Called for file clicks and, with a null item, when Select is pressed.
         */
        void onFileSelected(File aFile, FileBrowser.FileItem aItem);

        // A listener that picks files only may leave folders out.
        default void onFolderSelected(File aFile, FileBrowser.FileItem aItem) {
        }

        // A long press on an entry; listeners that offer nothing for it leave it out.
        default void onFileLongPressed(File aFile, FileBrowser.FileItem aItem) {
        }
    }
    //FileSelectionListener

    public void setSelectionListener(FileSelectionListener Listener) {
        this.listener = Listener;
    }

    /**
     * setListener, setCallback and setFileSelectionListener all store the same listener through
     * setSelectionListener.
     */
    public void setListener(FileSelectionListener listener) {
        setSelectionListener(listener);
    }

    public void setCallback(FileSelectionListener listener) {
        setSelectionListener(listener);
    }

    public void setFileSelectionListener(FileSelectionListener listener) {
        setSelectionListener(listener);
    }


}//class
