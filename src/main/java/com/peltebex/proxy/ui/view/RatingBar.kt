/*
 * Draws five stars as Paths and turns each touch release into a whole-number rating, which it
 * passes to the listener.
 */
package com.peltebex.proxy.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A row of five stars. Touching a star sets the rating to that star's number (1 to 5), fills the
 * stars up to it and tells the listener.
 */
class RatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnRatingChangeListener {
        fun onRatingChange(rating: Float)
    }

    private val starCount = 5
    private var rating = 0f
    private var listener: OnRatingChangeListener? = null
    private val starPath = Path()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FFC107")
    }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#DDDDDD")
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // Asks for 36 dp per star by 32 dp; resolveSize keeps the size within an exact or at-most
        // spec from the parent.
        val w = resolveSize((starCount * 36 * density).toInt(), widthMeasureSpec)
        val h = resolveSize((32 * density).toInt(), heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width.toFloat() / starCount
        // Each star gets an equal slot, and 0.45 of the smaller of slot width and height leaves a
        // gap between stars.
        val radius = Math.min(cell, height.toFloat()) * 0.45f
        for (i in 0 until starCount) {
            buildStar(cell * i + cell / 2f, height / 2f, radius)
            // Stars whose index is below the rating are filled: rating 3 fills indices 0 to 2, and
            // rating 0 fills none.
            canvas.drawPath(starPath, if (i < rating) fillPaint else emptyPaint)
        }
    }

    private fun buildStar(cx: Float, cy: Float, outer: Float) {
        val inner = outer * 0.4f
        starPath.reset()
        // Ten points alternate between the outer and inner radius every 36 degrees, starting at
        // -90 so the first point is straight up; an inner radius of 0.4 of the outer forms the
        // notches.
        for (p in 0 until 10) {
            val r = if (p % 2 == 0) outer else inner
            val angle = Math.toRadians(-90.0 + p * 36.0)
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (p == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            // Consuming the down event is what lets the view receive the later up event.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                val cell = if (width > 0) width.toFloat() / starCount else 1f
                // Example: a width of 500 gives slots of 100, so x = 250 is star 3; an x past
                // either end is clamped to 1 or 5.
                val star = (event.x / cell).toInt() + 1
                rating = star.coerceIn(1, starCount).toFloat()
                invalidate()
                // The listener hears every release, even when the rating did not change.
                listener?.onRatingChange(rating)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
