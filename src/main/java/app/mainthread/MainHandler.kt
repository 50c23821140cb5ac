/*
 * Creates a main-thread Handler whose messages are asynchronous, so they are not held back by
 * synchronization barriers. On API 28 (P) and later, the public static Handler.createAsync is
 * found and invoked through reflection. On older releases, the non-public constructor that takes
 * Looper, Callback and an async flag is used with the flag set to true. If that constructor cannot
 * be found, a plain Handler is returned.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class MainHandler {
    companion object {

        init {
            // Built once on class load; any failure is swallowed and yields null.
            runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
        }



        @JvmStatic
        fun createMainHandler(looper: Looper): Handler {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val createAsync = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                )
                // createAsync is static, so the receiver passed to invoke is null.
                createAsync.invoke(null, looper) as Handler
            } else {
                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (ignored: NoSuchMethodException) {
                    // Fall back to a regular handler when this constructor is missing.
                    return Handler(looper)
                }
                // The arguments are the looper, no callback and async = true, in the order of the
                // constructor signature looked up above.
                constructor.newInstance(looper, null, true)
            }
        }


        @Volatile
        private var choreographer : Choreographer? = null

    }
}
