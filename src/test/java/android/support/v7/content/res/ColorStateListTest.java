/*
 * Compares ColorStateListInflater with the platform's own parsing, using two selector colors from
 * the app's resources and a layout as a non-selector case. Each color is checked in three states:
 * enabled and pressed, disabled, and the empty state set.
 */
package android.support.v7.content.res;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import com.calvotra.backbutton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void readsSelectorColorsAlphasAndStatesAsAndroidDoes() throws Exception {
        int[][] states = {{android.R.attr.state_enabled, android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {}};
        for (int id : new int[]{R.color.abc_hint_foreground_material_light, R.color.abc_secondary_text_material_light}) {
            ColorStateList read = ColorStateListInflater.createFromXml(resources, resources.getXml(id), null);
            ColorStateList expected = resources.getColorStateList(id, null);
            for (int[] state : states) {
                // The two defaults differ (1 and 2), so a state that matched no item in both lists
                // would give unequal values. A pass therefore comes from real matches, not from
                // both falling back to their default.
                assertEquals(expected.getColorForState(state, 1), read.getColorForState(state, 2));
            }
        }
    }

    @Test(expected = XmlPullParserException.class)
    public void refusesARootOtherThanSelector() throws Exception {
        // The layout's root element is not a selector, and the test expects the inflater to reject
        // it with XmlPullParserException.
        ColorStateListInflater.createFromXml(resources, resources.getXml(R.layout.widget_chathead), null);
    }
}
