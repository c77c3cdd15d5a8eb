/*
 * Runs an action on an ActionCoroutine chosen by kind. Kinds 0 and 1 both call S(false, false),
 * and any other kind launches the host's filePicker with its pickerIntent.
 */
package app.ui;

import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ModalAction implements Function0 {
    public final ActionCoroutine host;
    public final int kind;

    public ModalAction(ActionCoroutine actionCoroutine, int kind) {
        this.kind = kind;
        this.host = actionCoroutine;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                this.host.S(false, false);
                return unit;
            case 1:
                this.host.S(false, false);
                return unit;
            default:
                // The debug log reuses the support modal's fragment tag as its log tag.
                Log.d("home.support.modal", "chooseFile: UI thread \u2192 launchFilePickerWithPermission");
                ActionCoroutine actionCoroutine = this.host;
                actionCoroutine.filePicker.a(actionCoroutine.pickerIntent);
                return unit;
        }
    }
}
