// Stand-in name for AppCompatActivity's context-available lambda (R8 name h.i). AppCompatActivity's own
// constructor already installs its delegate this way; this listener adds nothing more.
package h;

import android.content.Context;
import androidx.activity.contextaware.OnContextAvailableListener;

public class i implements OnContextAvailableListener {
    public i(j_2 activity) {
    }

    @Override
    public void onContextAvailable(Context context) {
    }
}
