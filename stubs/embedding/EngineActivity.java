// Stand-in for the Flutter embedding's activity: makes the engine, lets the subclass configure it,
// attaches the plug-ins to the activity, and detaches them when destroyed.
package embedding;

import android.app.Activity;
import android.os.Bundle;

public class EngineActivity extends Activity {
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine(this);
        // The default is empty, unlike FlutterActivity, which registers generated plug-ins.
        configureEngine(engine);
        engine.attachToActivity(this);
    }

    /** Adds the app's plug-ins and channels; the subclass overrides it. */
    public void configureEngine(Engine engine) {
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
