/* Stand-in for SlimAdapter's IViewInjector (net.idik.lib.slimadapter, not served): chainable helpers on a row's views. */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector {
    <V extends View> V findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector image(int id, int drawableRes);

    IViewInjector visible(int id);

    IViewInjector gone(int id);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
