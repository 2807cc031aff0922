// Stand-in for the ShowTipsView library (working replacement): collects the settings of one tip
// and builds the ShowTipsView overlay.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {

    private final ShowTipsView view;

    public ShowTipsBuilder(Activity activity) {
        view = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        view.setTarget(target);
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        view.setTitle(title);
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        view.setDescription(description);
        return this;
    }

    public ShowTipsBuilder setButtonText(String text) {
        view.setButtonText(text);
        return this;
    }

    public ShowTipsBuilder setDelay(int delayMillis) {
        view.setDelay(delayMillis);
        return this;
    }

    public ShowTipsView build() {
        return view;
    }
}
