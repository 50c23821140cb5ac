package app.splash

import android.app.Activity
import com.gardavel.m.screen.splash.SplashActivity
import kotlinx.coroutines.CoroutineScope
import n6.g_2
import n6.x_2
import n6.y_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SplashFinishCoroutine(
    val activity: SplashActivity,
    completion: Continuation<Unit>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * State machine position: 0 before the first run, 1 after suspending on the wait; any other
     * value reaching invokeSuspend is an illegal resume.
     */
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val label = this.label
        val done = Unit
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Resumed after the wait; rethrows a failure from it, so the activity is not finished
            // on cancellation.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            this.label = 1
            // Waits until the context's delay scheduler resumes this coroutine
            val continuation = g_2(intercepted())
            continuation.p()
            val delay = continuation.s[ContinuationInterceptor] as? y_2
            (delay ?: x_2.a).x(continuation)
            val outcome = continuation.o()
            // When the wait did not suspend, execution falls through and finishes the activity in
            // this same call.
            if ((if (outcome !== suspended) done else outcome) === suspended) {
                return suspended
            }
        }
        val activity: Activity = this.activity
        // Reports success to the caller before closing the splash screen.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        return done
    }

    /**
     * Each start gets a fresh instance so the label always begins at 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return SplashFinishCoroutine(activity, completion as Continuation<Unit>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SplashFinishCoroutine).invokeSuspend(Result.success(Unit))
    }
}
