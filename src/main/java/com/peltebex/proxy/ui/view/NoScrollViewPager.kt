/*
 * Turns off touch paging on a ViewPager: while noScroll is true, it neither intercepts nor handles
 * touches, so child views still receive them. While it is false, both calls go to ViewPager.
 */
package com.peltebex.proxy.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 禁止轮播Viewpager
 */
class NoScrollViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * Defaults to false, so the pager swipes normally until setNoScroll(true) is called.
     */
    private var noScroll = false
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (noScroll) {
            return false
        }
        return super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (noScroll) {
            false
        } else super.onTouchEvent(event)
    }

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }
}
