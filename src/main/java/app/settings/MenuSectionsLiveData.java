/*
 * Holds a process-wide list of menu sections as LiveData. add and remove change the current list
 * in place and post it again, so observers receive the same list object each time. add skips a
 * section the list already contains by equals. load, setSection, refresh, reload and clear all end
 * in add or remove.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public class MenuSectionsLiveData extends MutableLiveData<ArrayList<MenuSection>> {

    public static MenuSectionsLiveData instance;

    public static MenuSectionsLiveData getInstance() {

        if (instance == null) {
            instance = new MenuSectionsLiveData();
        }

        return instance;
    }

    public void add(MenuSection data) {

        // Because the held list is changed in place, getValue returns the change even before the
        // posted value reaches the observers on the main thread.
        ArrayList<MenuSection> tmp = (getValue() != null) ? getValue() : new ArrayList<>();
        if (!tmp.contains(data)) {
            tmp.add(data);
        }
        super.postValue(tmp);
    }

    public void remove(MenuSection data) {

        ArrayList<MenuSection> tmp = (getValue() != null) ? getValue() : new ArrayList<>();
        tmp.remove(data);
        super.postValue(tmp);
    }

    public void reset() {
        // Clears only the static reference: the next getInstance builds a fresh, empty instance,
        // while existing observers stay attached to this one.
        instance = null;
    }

    public static MenuSectionsLiveData getLiveData() {
        return getInstance();
    }

    public static MenuSectionsLiveData getData() {
        return getInstance();
    }

    /** A section got content: it is listed. */
    public void load(MenuSection section) {
        add(section);
    }

    public void setSection(MenuSection section) {
        add(section);
    }

    /** Lists the section if needed and tells the observers again. */
    public void refresh(MenuSection section) {
        add(section);
    }

    public void reload(MenuSection section) {
        refresh(section);
    }

    public void clear(MenuSection section) {
        remove(section);
    }
}
