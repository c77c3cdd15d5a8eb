/*
 * A merged callback group; only kind 9 is used: RecordActivity hands it to AuthFlow.handleDeepLink
 * as jobReady. The record screen does not cancel the request it starts, so the job handed in is
 * not kept and the call returns Unit.
 */
package app.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DefaultCallback implements Function1<Object, Object> {
    public final int kind;

    public DefaultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object job) {
        return Unit.INSTANCE;
    }
}
