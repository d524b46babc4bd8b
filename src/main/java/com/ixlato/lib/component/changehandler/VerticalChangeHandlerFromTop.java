/*
 * Conductor change handler that slides views vertically at the top edge: on push the incoming view
 * drops from one height above into place, and on pop the outgoing view slides up by its height.
 */
package com.ixlato.lib.component.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

import java.util.ArrayList;
import java.util.List;

public class VerticalChangeHandlerFromTop extends AnimatorChangeHandler {

    public VerticalChangeHandlerFromTop() {
        super();
    }

    public VerticalChangeHandlerFromTop(boolean removesFromViewOnPush) {
        super(removesFromViewOnPush);
    }

    public VerticalChangeHandlerFromTop(long duration) {
        super(duration);
    }

    public VerticalChangeHandlerFromTop(long duration, boolean removesFromViewOnPush) {
        super(duration, removesFromViewOnPush);
    }

    @Override
    protected Animator getAnimator(@NonNull ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        // Only one animator is built per change; the other view (outgoing on push, incoming on
        // pop) gets no animation.
        if (isPush && to != null) {
            // getHeight is 0 before layout, which makes the start offset 0 and the slide
            // invisible.
            animators.add(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, -to.getHeight(), 0));
        } else if (!isPush && from != null) {
            // A single end value, so the view animates from its current translation to minus its
            // height.
            animators.add(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, -from.getHeight()));
        }

        animatorSet.playTogether(animators);
        return animatorSet;
    }

    @Override
    protected void resetFromView(@NonNull View from) {

    }

    @NonNull
    @Override
    public ControllerChangeHandler copy() {
        // The copy keeps the duration and the removal setting, so a reused handler behaves the
        // same.
        return new VerticalChangeHandlerFromTop(getAnimationDuration(), removesFromViewOnPush());
    }
}
