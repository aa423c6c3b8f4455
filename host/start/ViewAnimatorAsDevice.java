/*
 * The start's host: Robolectric's own shadow of android.widget.ViewAnimator keeps the shown child
 * apart from the widget's field, so a TextSwitcher writes each new text into the child it then
 * hides. This shadow keeps Robolectric's view shadows and lets ViewAnimator run its own code, as
 * on a device (named in src/test/resources/robolectric.properties).
 */
package start;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ViewAnimatorAsDevice extends ShadowViewGroup {
}
