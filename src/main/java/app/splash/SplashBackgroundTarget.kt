/*
 * Loads a splash background bitmap through Glide, sized to fit the activity window. When the
 * bitmap arrives, the code measures the activity's current window bounds, using a different method
 * for each API level range. It then scales the bitmap to the window width while keeping its aspect
 * ratio. The scaled bitmap goes back through Glide, with disk caching off, into the splash
 * binding's background image. If loading fails, the splash logo is shown through SplashActivity's
 * static helper instead.
 */
package app.splash

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.gardavel.m.screen.splash.SplashActivity
import java.lang.reflect.InvocationTargetException
import kotlin.math.roundToInt
import com.bumptech.glide.request.target.CustomTarget

/**
 * Each instance is bound to one SplashActivity, which supplies the window manager, resources and
 * view binding used once the bitmap is ready.
 */
class SplashBackgroundTarget(val activity: SplashActivity) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * When the background image cannot be loaded, the splash falls back to showing the logo.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        SplashActivity.showSplashLogo(this.activity)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource as Bitmap
        val width = bitmap.width
        val height = bitmap.height

        val activity = this.activity

        // Current window bounds, read differently depending on the API level
        val sdk = Build.VERSION.SDK_INT
        val bounds: Rect
        // On API 30 and above, the window bounds come straight from the current window metrics.
        if (sdk >= 30) {
            bounds = activity.windowManager.currentWindowMetrics.bounds
        } else if (sdk >= 29) {
            val configuration = activity.resources.configuration
            // On API 29 the bounds are copied from the hidden windowConfiguration of Configuration
            // by reflection. Only a missing field or method, denied access or an invocation error
            // falls back to the display rect size; any other exception is rethrown.
            bounds = try {
                val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
                declaredField.isAccessible = true
                val windowConfiguration = declaredField.get(configuration)
                val rect = windowConfiguration.javaClass.getDeclaredMethod("getBounds").invoke(windowConfiguration) as Rect
                Rect(rect)
            } catch (e: Exception) {
                if (e !is NoSuchFieldException && e !is NoSuchMethodException && e !is IllegalAccessException && e !is InvocationTargetException) {
                    throw e
                }
                Log.w("b", e)
                Rect().also { activity.windowManager.defaultDisplay.getRectSize(it) }
            }
        } else if (sdk >= 28) {
            // On API 28 the display rect size is used as is.
            bounds = Rect().also { activity.windowManager.defaultDisplay.getRectSize(it) }
        } else if (sdk >= 24) {
            bounds = Rect()
            val defaultDisplay = activity.windowManager.defaultDisplay
            defaultDisplay.getRectSize(bounds)
            // Outside multi-window mode, the rect size can leave out the navigation bar. The bar
            // height is added to the bottom if that reaches the real display height, otherwise to
            // the right if that reaches the real width. Example: bottom 1794 plus bar 126 equals
            // real height 1920, so bottom becomes 1920.
            if (!activity.isInMultiWindowMode) {
                val point = Point()
                defaultDisplay.getRealSize(point)
                val resources = activity.resources
                var navigationBarHeight = 0
                // If the dimension is not found the identifier is 0, the bar height stays 0 and
                // neither edge is extended.
                val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (identifier > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(identifier)
                }
                val extendedBottom = bounds.bottom + navigationBarHeight
                if (extendedBottom == point.y) {
                    bounds.bottom = extendedBottom
                } else {
                    val extendedRight = bounds.right + navigationBarHeight
                    if (extendedRight == point.x) {
                        bounds.right = extendedRight
                    }
                }
            }
        } else {
            val defaultDisplay = activity.windowManager.defaultDisplay
            val point = Point()
            defaultDisplay.getRealSize(point)
            bounds = Rect()
            // Below API 24 the real display size is used only when both sides are nonzero;
            // otherwise the rect size is used.
            if (point.x != 0 && point.y != 0) {
                bounds.right = point.x
                bounds.bottom = point.y
            } else {
                defaultDisplay.getRectSize(bounds)
            }
        }

        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        val screenWidth = Rect(left, top, right, bottom).width()
        Rect(left, top, right, bottom).height()
        Rect(left, top, right, bottom).height()

        // Scale the image to the screen width, keeping its aspect ratio
        val targetHeight = (screenWidth / (width.toDouble() / height)).roundToInt()
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, Rect(left, top, right, bottom).width(), targetHeight, true)

        val requestManager = Glide.with(activity)
        val builder = requestManager.load(scaledBitmap)
        // NONE keeps this in-memory scaled bitmap out of Glide's disk cache.
        val strategy = DiskCacheStrategy.NONE
        val withOptions = builder.apply(RequestOptions().diskCacheStrategy(strategy))
        withOptions.into(activity.getBinding().backgroundImage)
    }
}
