/*
 * Clips the image to a circle centred in the padded content area, with a radius of half the
 * smaller content side.
 */
package com.peltebex.proxy.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture (the server's flag) is drawn inside a circle.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        // Example: a 100 by 80 view with padding 10 on each side gives content of 80 by 60, centre
        // (50, 40) and radius 30.
        val h = height - paddingTop - paddingBottom
        clipPath.reset()
        clipPath.addCircle(
            paddingLeft + w / 2f,
            paddingTop + h / 2f,
            Math.min(w, h) / 2f,
            Path.Direction.CW
        )
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        // Restoring to the saved count removes the clip before anything else draws on this canvas.
        canvas.restoreToCount(save)
    }
}
