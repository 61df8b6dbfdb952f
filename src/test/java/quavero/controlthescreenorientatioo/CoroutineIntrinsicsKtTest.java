/*
 * Tests CoroutineIntrinsicsKt's start functions with Recorder continuations, which store what they
 * are resumed with and can throw on a success result or on context access. The lambda block
 * returns its result directly, so the completion receives it as the value. The failure cases check
 * that an exception raised while starting is both delivered to a completion as Result.Failure and
 * rethrown to the caller.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import coroutine.intrinsics.CoroutineIntrinsicsKt;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class CoroutineIntrinsicsKtTest {

    /** Records what it is resumed with; can fail as a broken completion would. */
    static class Recorder implements Continuation<Object> {
        Object result;
        boolean failOnSuccess;
        boolean failOnContext;

        @Override
        public CoroutineContext getContext() {
            if (failOnContext) throw new IllegalStateException("no context");
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            // A Result.Failure is still recorded, so the failure that follows a refused success
            // can be checked.
            if (failOnSuccess && !(result instanceof Result.Failure)) throw new IllegalStateException("refused");
            this.result = result;
        }
    }

    /**
     * Ignores its continuation and returns receiver + "!", so "started" reaches the completion as
     * "started!".
     */
    private final Function2<String, Continuation<? super Object>, Object> block = (receiver, continuation) -> receiver + "!";

    @Test
    public void startCoroutineCancellableRunsTheBlockWithItsReceiver() {
        Recorder completion = new Recorder();
        CoroutineIntrinsicsKt.startCoroutineCancellable(block, "started", completion, null);
        assertEquals("started!", completion.result);
    }

    @Test
    public void startCoroutineResumesTheCompletionWithUnit() {
        Recorder completion = new Recorder();
        CoroutineIntrinsicsKt.startCoroutine(completion, new Recorder());
        // The first Recorder is resumed with Unit.INSTANCE.
        assertSame(Unit.INSTANCE, completion.result);
    }

    @Test
    public void failureWhileStartingReachesTheCompletionAndIsRethrown() {
        Recorder refusing = new Recorder();
        refusing.failOnSuccess = true;
        Recorder receiverCompletion = new Recorder();
        Throwable thrown = assertThrows(IllegalStateException.class,
                () -> CoroutineIntrinsicsKt.startCoroutine(refusing, receiverCompletion));
        // The exception thrown by the first argument's resume goes to the second Recorder as its
        // failure and is also rethrown, the same object in both places.
        assertSame(thrown, ((Result.Failure) receiverCompletion.result).exception);

        Recorder broken = new Recorder();
        broken.failOnContext = true;
        thrown = assertThrows(IllegalStateException.class,
                () -> CoroutineIntrinsicsKt.startCoroutineCancellable(block, "started", broken, null));
        // The exception from getContext is delivered to that same completion and rethrown.
        assertSame(thrown, ((Result.Failure) broken.result).exception);
    }
}
