/*
 * Applies the same enter and exit animation to every activity start and finish made through this
 * base class. Each override first calls the platform method and then overridePendingTransition,
 * which sets the animation for the transition just requested.
 */
package app.transition;

import android.app.Activity;
import android.content.Intent;

import anim.TransitionRes;

public class TransitionActivity extends Activity {


    /**
     * Gates all three overrides; it starts true.
     */
    private boolean transitionEnabled = true;

    @Override
    public void finish() {
        super.finish();
        if(transitionEnabled)  overridePendingTransition(TransitionRes.enterAnim,
                TransitionRes.exitAnim);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if(transitionEnabled) {
            overridePendingTransition(TransitionRes.enterAnim, TransitionRes.exitAnim);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if(transitionEnabled) {
            overridePendingTransition(TransitionRes.enterAnim, TransitionRes.exitAnim);
        }
    }
}
