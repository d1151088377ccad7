/*
 * Runs a suspending block at once on the caller's thread instead of dispatching it, in two forms.
 * One form reports the outcome to a completion continuation. The other returns the outcome to the
 * caller, or the COROUTINE_SUSPENDED marker when the block has not finished.
 */
package app.coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class CoroutineLauncher {
    public static final void startUndispatched(Function2 block, Object receiver, Continuation completion) {
        Continuation probed = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // The completion's context is installed on this thread for the call and restored in
            // finally, even when the block throws.
            Object oldState = ThreadContextKt.updateThreadContext(context, null);
            try {
                result = block.invoke(receiver, probed);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldState);
            }
        } catch (Throwable e) {
            probed.resumeWith(ResultKt.createFailure(e));
            return;
        }
        // When the block suspended, it resumes the continuation itself later, so resuming here as
        // well would complete it twice.
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            probed.resumeWith(result);
        }
    }

    public static final Object runInScope(ScopeCoroutine scope, Object receiver, Function2 block) {
        Object result;
        try {
            result = block.invoke(receiver, scope);
        } catch (Throwable e) {
            // An exception becomes a failed state, so it passes through the scope's completion
            // like any other result.
            result = new CompletedExceptionally(e, false);
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        Object state = scope.makeCompletingOnce$kotlinx_coroutines_core(result);
        // The scope still has active children, so the caller sees a suspension and the result
        // arrives once they finish.
        if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        if (state instanceof CompletedExceptionally) {
            // sneakyThrow never returns; its RuntimeException return type only lets this line use
            // throw, so the compiler treats the path as ending here.
            throw CoroutineLauncher.<RuntimeException>sneakyThrow(((CompletedExceptionally) state).cause);
        }
        return JobSupportKt.unboxState(state);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
