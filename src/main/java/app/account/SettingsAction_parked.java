/*
 * Case 2 of SettingsAction whose constructor stands only in parked files (it is constructed nowhere
 * in the tree), moved out unchanged; it moves back into SettingsAction when its caller joins the build.
 * Not compiled: context is SettingsAction's field, unit the local of SettingsAction.w.
 */
package app.account;

import app.sharing.SharingHelper;

final class SettingsAction_parked {
    public final Object w(Object value) {
        switch (kind) {
            case 2:
                {
                    String text = (String) value;
                    SharingHelper.update(context, text);
                    return unit;
                }
        }
    }
}
