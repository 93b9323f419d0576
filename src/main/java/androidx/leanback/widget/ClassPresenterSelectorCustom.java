package androidx.leanback.widget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Leanback's ClassPresenterSelector in a form that can be extended: picks the presenter registered
 * for the item's class, or for its nearest registered superclass.
 */
public class ClassPresenterSelectorCustom extends PresenterSelector {
    public final ArrayList<Presenter> presenters = new ArrayList<>();
    public final HashMap<Class<?>, Object> classMap = new HashMap<>();

    public ClassPresenterSelectorCustom addClassPresenter(Class<?> cls, Presenter presenter) {
        classMap.put(cls, presenter);
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
        return this;
    }

    public ClassPresenterSelectorCustom addClassPresenterSelector(Class<?> cls, PresenterSelector selector) {
        classMap.put(cls, selector);
        for (Presenter presenter : selector.getPresenters()) {
            if (!presenters.contains(presenter)) {
                presenters.add(presenter);
            }
        }
        return this;
    }

    @Override
    public Presenter getPresenter(Object item) {
        Class<?> cls = item.getClass();
        Object presenter;
        do {
            presenter = classMap.get(cls);
            if (presenter instanceof PresenterSelector) {
                Presenter inner = ((PresenterSelector) presenter).getPresenter(item);
                if (inner != null) {
                    return inner;
                }
            }
            cls = cls.getSuperclass();
        } while (presenter == null && cls != null);
        return (Presenter) presenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return presenters.toArray(new Presenter[0]);
    }
}
