// Cases 2.. (the default, kind of MultiCallback) of ObserverWrapper whose constructors stand only in parked files (app.tasks.MultiCallback's callers), moved out unchanged;
// each moves back into ObserverWrapper when its caller joins the build. Meanwhile ObserverWrapper's default acts as kind 0.
package app.home;

import app.tasks.MultiCallback;

final class ObserverWrapper_parked {
    // getFunctionDelegate
            default:
                function1 = (MultiCallback) target;
                break;
    // onChanged
            default:
                ((MultiCallback) target).invoke(obj);
    // equals
            default:
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    equal = ((MultiCallback) (target)).equals(((FunctionAdapter) obj).getFunctionDelegate());
                }
                return equal;
    // hashCode
            default: {
                return ((MultiCallback) target).hashCode();
            }
}
