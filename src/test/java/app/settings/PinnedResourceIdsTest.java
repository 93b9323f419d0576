package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ids that DrawableIds and ResourceIds copy from the resource build must name the resources of
 * the same names (res/values/public.xml pins them).
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

    @Test
    public void pinnedIdsNameTheirOwnResources() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> holder : new Class<?>[] {DrawableIds.class, ResourceIds.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                int id = field.getInt(null);
                assertEquals(holder.getSimpleName() + "." + field.getName(), field.getName(),
                        resources.getResourceEntryName(id));
                checked++;
            }
        }
        assertTrue(checked > 0);
    }
}
