/*
 * Clips its children to a rounded rectangle the size of the view, with a 12 dp corner radius.
 */
package com.peltebex.proxy.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout (the small ad's container) whose children are drawn inside rounded corners.
 */
class RoundedCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val radius = 12 * context.resources.displayMetrics.density
    private val clipPath = Path()
    private val rect = RectF()

    /**
     * Clipping in dispatchDraw affects only the children; the layout's own background is drawn
     * earlier and keeps square corners.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // The rectangle and path are rebuilt on every draw, so a size change needs no extra
        // handling.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
