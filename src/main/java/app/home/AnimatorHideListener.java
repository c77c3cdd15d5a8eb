/*
 * Animator listener that hides the AppManager overlay once an animation ends; the start, repeat
 * and cancel callbacks do nothing.
 */
package app.home;

import android.animation.Animator;

import org.galmevex.android.client.ui.AppManager;
import refs.ManagerRef;

public final class AnimatorHideListener implements Animator.AnimatorListener {
    public final ManagerRef owner;

    public AnimatorHideListener(ManagerRef managerRef) {
        this.owner = managerRef;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    /**
     * owner.manager must hold an AppManager or the cast fails; visibility 8 is View.GONE, so the
     * overlay also stops taking layout space.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        ((AppManager) this.owner.manager).overlayView.setVisibility(8);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
