/*
 * The FAULT_SCENARIO constructor and case of DialogClickHandler whose constructor stands only in parked files
 * (nothing in the tree constructs it; its RewardResult, FaultScenario and FaultReport are missing), moved out
 * unchanged; it moves back into DialogClickHandler when its caller joins the build.
 * Not compiled: mode, owner, target, extra, input and text are DialogClickHandler's fields.
 */
package app.ui;

import android.app.Activity;
import android.widget.EditText;

import app.ads.FaultReport;
import app.ads.FaultScenario;
import ref.RewardResult;

final class DialogClickHandler_parked {
    /* Sends the entered text together with the given details. */
    public DialogClickHandler(RewardResult owner, Activity target, FaultScenario extra, EditText input,
                              String text) {
        mode = FAULT_SCENARIO;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
        this.input = input;
        this.text = text;
    }

    public void onClick(android.view.View view) {
        switch (mode) {
            case FAULT_SCENARIO: {
                final RewardResult owner = (RewardResult) this.owner;
                    // Nothing happens when owner.value is true.
                    if (!owner.value) {
                        final FaultScenario scenario = (FaultScenario) extra;
                        FaultReport.showEmailConfirm((Activity) target, scenario,
                                input.getText() + "\n\n" + text);
                    }
                    break;
                }
        }
    }
}
