/*
 * Builds a view state on demand from the stored holder: for kind 0 from the holder's current
 * result, otherwise by delegating to a_2.g with false.
 */
package app.apilist;

import core.ValueHolder;
import functions.ActionBlock;
import reflect.ValueKind;
import types.TypeInfo;

public final class ViewStateSupplier implements ActionBlock {
    public final int kind;
    public final ViewStateHolder type;

    public ViewStateSupplier(ViewStateHolder viewStateHolder, int i) {
        this.kind = i;
        this.type = viewStateHolder;
    }

    @Override
    public final Object get() {
        ViewState viewState;
        switch (this.kind) {
            case 0:
                ViewStateOwner viewStateOwner = this.type;
                TypeInfo viewType = viewStateOwner.getResult().result.viewType;
                // A result with a view type gets an indexed state sized by the result's list, for
                // example 3 for a three-item list, carrying the holder's value as a ViewValue;
                // without a view type the plain state wraps only the result.
                if (viewType != null) {
                    viewState = new IndexedViewState(viewStateOwner, viewType, viewStateOwner.getResult().getList().size(), ValueKind.VALUE, (ViewValue) ((ValueHolder) viewStateOwner.getResult().valueHolder).getValue());
                    break;
                } else {
                    viewState = new SimpleViewState(viewStateOwner.getResult());
                    break;
                }
            default:
                return android.support.v4.media.session.a_2.g(this.type, false);
        }
        return viewState;
    }
}
