package com.elraria.app_utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object AnimUtil {

    /**
     * Flips oldView away round the Y axis and newView in, each in half of duration ms. toLeft
     * turns the other way round.
     */
    fun FlipAnimatorXViewShow(oldView: View, newView: View, duration: Long, toLeft: Boolean) {
        val angle = if (toLeft) -90f else 90f
        val out = ObjectAnimator.ofFloat(oldView, "rotationY", 0f, angle).setDuration(duration / 2)
        val into = ObjectAnimator.ofFloat(newView, "rotationY", -angle, 0f).setDuration(duration / 2)
        out.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                oldView.visibility = View.GONE
                oldView.rotationY = 0f
                newView.visibility = View.VISIBLE
            }
        })
        AnimatorSet().apply { playSequentially(out, into) }.start()
    }
}
