// Part of the device stand-in: Robolectric's own AbsSpinner shadow calls onItemSelected at once,
// with no selected view, whenever setSelection is called; on a device the listener hears of the
// selection after the next layout, with the selected view. This shadow replaces it, so the real
// AbsSpinner code runs, as on a device.
package device;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

@Implements(AbsSpinner.class)
public class AbsSpinnerAsOnDevice extends ShadowAdapterView<SpinnerAdapter> {
}
