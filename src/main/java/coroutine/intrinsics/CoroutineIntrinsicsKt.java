package coroutine.intrinsics;

import e.l_2;
import e.m_2;
import e.s_2;

import h.d_2;

import i.b_2;

import kotlinx.coroutines.internal.g_2;

import o.p_2;

public final class CoroutineIntrinsicsKt {
    /**
     * Any throwable raised while starting is passed to receiverCompletion as a failure and then
     * rethrown to the caller.
     */
    public static final void startCoroutine(d_2<? super s_2> completion, d_2<?> receiverCompletion) {
        try {
            d_2 intercepted = b_2.b(completion);
            l_2.a_2 resultCompanion = l_2.d;
            g_2.c(intercepted, l_2.a(s_2.a), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(receiverCompletion, th);
        }
    }

    public static void startCoroutineCancellable$default(p_2 block, Object receiver, d_2 completion, o.l_2 onCancellation, int mask, Object marker) {
        // Bit 4 of mask marks onCancellation as omitted, so it is replaced with null before the
        // call.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    public static final <R, T> void startCoroutineCancellable(p_2<? super R, ? super d_2<? super T>, ? extends Object> startCoroutineCancellable, R r, d_2<? super T> completion, o.l_2<? super Throwable, s_2> onCancellation) {
        try {
            d_2 cancellable = b_2.b(b_2.a(startCoroutineCancellable, r, completion));
            l_2.a_2 resultCompanion = l_2.d;
            g_2.b(cancellable, l_2.a(s_2.a), onCancellation);
        } catch (Throwable it) {
            resumeWithException(completion, it);
        }
    }

    public static final void resumeWithException(d_2 completion, Throwable exception) {
        resumeFailureAndRethrow(completion, exception);
    }

    private static final void resumeFailureAndRethrow(d_2<?> completion, Throwable exception) {
        try {
            l_2.a_2 resultCompanion = l_2.d;
            completion.resumeWith(l_2.a(m_2.a(exception)));
            // After completion receives the failure, the same exception is rethrown. If resumeWith
            // itself throws, that throwable is rethrown instead.
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so checked exceptions pass through. The return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
