/*
 * Starts a coroutine by intercepting it with its context's dispatcher and resuming it with Unit in
 * a cancellable way. If the start itself throws, the completion is resumed with the failure and
 * the same throwable is then rethrown to the caller.
 */
package app.coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStarter {
    private static final void resumeWithFailure(Continuation completion, Throwable e) {
        completion.resumeWith(ResultKt.createFailure(e));
        // The completion is failed first, so both the coroutine's waiter and the starting caller
        // see the same throwable.
        throw CoroutineStarter.<RuntimeException>sneakyThrow(e);
    }

    public static final void startCoroutineCatching(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    public static final void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion,
            Function1 onCancellation) {
        try {
            Continuation intercepted =
                    IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion,
            Function1 onCancellation, int mask, Object marker) {
        // Default-argument bridge: when bit value 4 is set in mask, onCancellation is replaced
        // with null.
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
