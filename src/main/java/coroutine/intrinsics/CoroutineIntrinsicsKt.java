/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit through the
 * cancellable dispatch helper. Any throwable raised while starting is reported as a failure result
 * to a completion continuation and then rethrown to the caller.
 */
package coroutine.intrinsics;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CoroutineIntrinsicsKt {
    public static final void startCoroutine(Continuation<? super Unit> completion, Continuation<?> receiverCompletion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(completion);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            // The failure goes to receiverCompletion, not to completion.
            resumeWithException(receiverCompletion, th);
        }
    }

    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // Bit value 4 in mask marks onCancellation as omitted: mask 4 passes null, while mask 0
        // keeps the caller's handler.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            // Builds a continuation that runs block on receiver and reports to completion, then
            // wraps it for dispatch before resuming it with Unit.
            Continuation cancellable = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(cancellable, Unit.INSTANCE, onCancellation);
        } catch (Throwable it) {
            resumeWithException(completion, it);
        }
    }

    public static final void resumeWithException(Continuation completion, Throwable exception) {
        resumeFailureAndRethrow(completion, exception);
    }

    private static final void resumeFailureAndRethrow(Continuation<?> completion, Throwable exception) {
        try {
            completion.resumeWith(ResultKt.createFailure(exception));
            // The catch also receives anything resumeWith throws, so this method never returns
            // normally.
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast changes nothing at runtime, so the original throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
