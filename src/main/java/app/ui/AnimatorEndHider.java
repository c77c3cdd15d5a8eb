/*
 * Animator listener that hides the owner's loading view once an animation ends; the start, repeat
 * and cancel callbacks do nothing.
 */
package app.ui;

import android.animation.Animator;

import org.galmevex.android.client.ui.AppManager;

import v5.ViewOwner;

public final class AnimatorEndHider implements Animator.AnimatorListener {
    public final ViewOwner owner;

    public AnimatorEndHider(ViewOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        // 8 is View.GONE, so the hidden view also stops taking layout space.
        int visibility = 8;
        ((AppManager) this.owner.target).loadingView.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {}
}
