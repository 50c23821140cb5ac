/*
 * Runs a suspend lambda that waits SPLASH_DELAY_MS, then sets the splash activity's result to
 * RESULT_OK and finishes it. The label field drives the state: 0 starts the wait, and 1 resumes
 * after it. invoke builds a fresh instance through create and runs it with a success result. The
 * wait uses the context's interceptor when it implements Delay, and DefaultDelay otherwise. The
 * file-level suppressions give access to the internal coroutine classes it uses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")
@file:OptIn(InternalCoroutinesApi::class)
package app.splash

import android.app.Activity
import com.gardavel.m.screen.splash.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SplashFinishCoroutine(
    val activity: SplashActivity,
    completion: Continuation<Unit>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 means not started and 1 means waiting on the delay; any other value makes invokeSuspend
     * throw.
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
            // Rethrows any failure delivered on resume, so a cancelled wait never reaches finish.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // Set before suspending, so the later resume takes the label-1 branch instead of
            // scheduling another delay.
            this.label = 1
            // Waits until the context's delay scheduler resumes this coroutine
            val continuation = CancellableContinuationImpl(intercepted() as Continuation<Unit>, 1)
            continuation.initCancellability()
            val delay = continuation.context[ContinuationInterceptor] as? Delay
            (delay ?: DefaultDelay).scheduleResumeAfterDelay(SPLASH_DELAY_MS, continuation)
            val outcome = continuation.getResult()
            // If the continuation has already completed, execution falls through to finishing the
            // activity. Otherwise COROUTINE_SUSPENDED is returned and the scheduler resumes this
            // coroutine later.
            if ((if (outcome !== suspended) done else outcome) === suspended) {
                return suspended
            }
        }
        val activity: Activity = this.activity
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        return done
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return SplashFinishCoroutine(activity, completion as Continuation<Unit>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // Starts the new instance at label 0 with a success result, which begins the delay.
        return (create(p1, p2) as SplashFinishCoroutine).invokeSuspend(Result.success(Unit))
    }

    companion object {
        // 스플래시 표시 시간 (ms)
        const val SPLASH_DELAY_MS = 1500L
    }
}
