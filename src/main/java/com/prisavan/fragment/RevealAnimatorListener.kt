/*
 * Sets the given view INVISIBLE when a hiding circular animation ends; after a reveal it leaves
 * the view as it is.
 */
package com.prisavan.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class RevealAnimatorListener(private val reveal: Boolean, private val myView: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!reveal) {
            super.onAnimationEnd(animation)
            myView.visibility = View.INVISIBLE
        }
    }
}
