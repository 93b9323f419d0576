/*
 * Keeps a fixed table of award kinds, each with a display name, an alias list and an icon
 * drawable, and maps award text to an entry and a small view. Callers look an award up by text
 * with find, then call createView on the result to inflate a badge that shows the award icon
 * beside a number string.
 */
package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class Award {
    /**
     * find returns the first entry that matches, so order matters. Every alias array here is
     * empty, so lookups match on the name alone. Only the Оскар entry has its own icon; all others
     * share the default one.
     */
    public static Award[] AWARDS = {
            new Award("MTV Movie Awards", new String[] {}, R.drawable.ic_award_default),
            new Award("MTV Russia Movie Awards", new String[] {}, R.drawable.ic_award_default),
            new Award("Британская академия", new String[] {}, R.drawable.ic_award_default),
            new Award("Оскар", new String[] {}, R.drawable.ic_award_oscar),
            new Award("Эмми", new String[] {}, R.drawable.ic_award_default),
            new Award("Берлинский кинофестиваль", new String[] {}, R.drawable.ic_award_default),
            new Award("Ника", new String[] {}, R.drawable.ic_award_default),
            new Award("Кинотавр", new String[] {}, R.drawable.ic_award_default),
            new Award("Золотой глобус", new String[] {}, R.drawable.ic_award_default),
            new Award("Премия Гильдии актеров", new String[] {}, R.drawable.ic_award_default),
            new Award("Жорж", new String[] {}, R.drawable.ic_award_default),
            new Award("Золотой орёл", new String[] {}, R.drawable.ic_award_default),
            new Award("Сатурн", new String[] {}, R.drawable.ic_award_default),
            new Award("Сезар", new String[] {}, R.drawable.ic_award_default)
    };
    public String name;
    public String[] aliases;
    public int iconRes;

    public Award(String name, String[] aliases, int iconRes) {
        this.name = name;
        this.aliases = aliases;
        this.iconRes = iconRes;
    }

    public View createView(Context context, String number) {
        // The layout is inflated with a null parent, so it is not attached and its root layout
        // attributes are not applied. The caller adds the returned view to its own container.
        View view = LayoutInflater.from(context).inflate(R.layout.part_award, null);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(AppCompatResources.getDrawable(context, this.iconRes));
        ((TextView) view.findViewById(R.id.award_number)).setText(number);
        return view;
    }

    public static Award find(String award) {
        for(Award a : AWARDS) {
            // The comparison ignores case, so "оскар" finds the Оскар entry. A null argument
            // matches nothing, so find returns null.
            if(a.name.equalsIgnoreCase(award))
                return a;

            for(String aliase : a.aliases) {
                if(aliase.equalsIgnoreCase(award))
                    return a;
            }
        }
        return null;
    }
}
