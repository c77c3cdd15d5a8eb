/*
 * Groups the two-argument steps used with cancellation signals and execution contexts, choosing
 * one by tag. Tags 0 and 1 and the default take a CancellationSignal and an Action0. Tags 0 and 1
 * run the block only when the signal is not canceled, and the default passes both to
 * SignalActions.attach. Tags 2 to 11 take an accumulator and a ContextElement, in the shape of a
 * fold over a context. They build a comma-separated description, merge elements into a context,
 * count elements, or pick out a CoroutineMarker. Every branch returns a value, with
 * VoidResult.INSTANCE used when there is nothing to return.
 */
package app.task;

import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import cancelhooks.SignalActions;

import cancellation.CancelCheck;

import coroutines.CoroutineMarker;

import credentialcodes.InterruptCodes;

import execcontext.ContextElement;
import execcontext.EmptyExecContext;
import execcontext.ExecContext;
import execcontext.Interceptor;
import execcontext.InterceptorKey;
import execcontext.MergedContext;

import functions.Action0;
import functions.Action2;

import java.util.Set;

import lang.VoidResult;

import monitor.VpnMonitor;

import runtime.Checks;

// Two-argument function whose behaviour is selected by the tag.
public final class ReducerFunction implements Action2 {
    public final int tag;

    public ReducerFunction(int tag) {
        this.tag = tag;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        switch (this.tag) {
            case 0:
                CancellationSignal signal = (CancellationSignal) obj;
                Action0 block = (Action0) obj2;
                Checks.paramNotNull(block, "f");
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // A canceled signal skips the block entirely, and the caller still gets
                // VoidResult.
                if (CancelCheck.isCanceled(signal)) {
                    return VoidResult.INSTANCE;
                }
                block.invoke();
                return VoidResult.INSTANCE;
            case 1:
                CancellationSignal signal2 = (CancellationSignal) obj;
                Action0 block2 = (Action0) obj2;
                Checks.paramNotNull(block2, "f");
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (CancelCheck.isCanceled(signal2)) {
                    return VoidResult.INSTANCE;
                }
                block2.invoke();
                return VoidResult.INSTANCE;
            case 2:
                String acc = (String) obj;
                ContextElement element = (ContextElement) obj2;
                Checks.paramNotNull(acc, "acc");
                Checks.paramNotNull(element, "element");
                // An empty accumulator yields just the element's text; otherwise ", " joins them.
                // For example, "A" with element B gives "A, B".
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            case 3:
                ExecContext acc2 = (ExecContext) obj;
                ContextElement element2 = (ContextElement) obj2;
                Checks.paramNotNull(acc2, "acc");
                Checks.paramNotNull(element2, "element");
                // Any element with the same key is removed first, so the new element replaces it
                // instead of appearing twice.
                ExecContext remaining = acc2.minus(element2.getKey());
                EmptyExecContext empty = EmptyExecContext.INSTANCE;
                // If nothing else remains, the element alone is the context and no MergedContext
                // is built.
                if (remaining == empty) {
                    return element2;
                }
                // Keep the interceptor outermost so it stays quick to find.
                InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                Interceptor interceptor = (Interceptor) remaining.find(interceptorKey);
                if (interceptor == null) {
                    return new MergedContext(element2, remaining);
                }
                ExecContext withoutInterceptor = remaining.minus(interceptorKey);
                if (withoutInterceptor == empty) {
                    return new MergedContext(interceptor, element2);
                }
                return new MergedContext(interceptor, new MergedContext(element2, withoutInterceptor));
            case 4:
                ((Long) obj).getClass();
                ((Long) obj2).getClass();
                // Both values must be Long: null throws NullPointerException and any other type
                // throws ClassCastException. The result ignores them.
                return VoidResult.INSTANCE;
            case 5:
                Boolean flag = (Boolean) obj;
                flag.booleanValue();
                ContextElement element5 = (ContextElement) obj2;
                // The flag is returned unchanged and the element is ignored. A null flag throws at
                // booleanValue.
                return flag;
            case 6:
                // Tags 6 and 7 both fold each element into the accumulated context with plus.
                return ((ExecContext) obj).plus((ContextElement) obj2);
            case 7:
                return ((ExecContext) obj).plus((ContextElement) obj2);
            case 8:
                int count8 = (Integer) obj;
                ContextElement element8 = (ContextElement) obj2;
                // Counts elements: starting from 0 over three elements gives 3.
                return count8 + 1;
            case 9:
                ContextElement element9 = (ContextElement) obj2;
                if (!(element9 instanceof CoroutineMarker)) {
                    // Elements that are not a CoroutineMarker pass the accumulator through
                    // unchanged.
                    return obj;
                }
                Integer count = obj instanceof Integer ? (Integer) obj : null;
                // A non-Integer accumulator, such as a marker returned earlier, counts as 1, so a
                // second marker then yields 2.
                int countValue = count != null ? count : 1;
                if (countValue == 0) {
                    // With a starting count of 0, the first marker itself becomes the result
                    // instead of a number.
                    return element9;
                }
                return countValue + 1;
            case 10:
                CoroutineMarker marker = (CoroutineMarker) obj;
                ContextElement element10 = (ContextElement) obj2;
                CoroutineMarker found = marker;
                if (marker == null) {
                    found = element10 instanceof CoroutineMarker ? (CoroutineMarker) element10 : null;
                }
                // The first marker found is kept; once the accumulator is non-null, later elements
                // cannot replace it.
                return found;
            case 11:
                VpnMonitor monitor = (VpnMonitor) obj;
                ContextElement element11 = (ContextElement) obj2;
                // The monitor is returned as it is, whatever the element.
                return monitor;
            default:
                CancellationSignal signal3 = (CancellationSignal) obj;
                Action0 block3 = (Action0) obj2;
                Checks.paramNotNull(block3, "f");
                Set codes = InterruptCodes.CODES;
                // Unlike tags 0 and 1, the block is not run here; it is passed with the signal to
                // SignalActions.attach.
                SignalActions.attach(signal3, block3);
                return VoidResult.INSTANCE;
        }
    }
}
