// Stand-in for the Flutter engine's activity binding: holds the host activity.
package embedding;

import android.app.Activity;

import activity.ActivityBinding;

public final class ActivityBindingImpl implements ActivityBinding {
    public final Activity activity;

    public ActivityBindingImpl(Activity activity) {
        this.activity = activity;
    }
}
