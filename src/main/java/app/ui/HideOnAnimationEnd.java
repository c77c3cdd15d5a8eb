/*
 * Animator listener that hides the AppManager loading view held in the handle's target when an
 * animation ends; the other callbacks do nothing.
 */
package app.ui;

import android.animation.Animator;

import org.galmevex.android.client.ui.AppManager;

import app.proxy.ProxyControllerHandle;

public final class HideOnAnimationEnd implements Animator.AnimatorListener {
    public final ProxyControllerHandle holder;

    public HideOnAnimationEnd(ProxyControllerHandle proxyControllerHandle) {
        this.holder = proxyControllerHandle;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    /**
     * Visibility 8 is View.GONE, so the view also stops taking layout space. The holder's target
     * must be an AppManager, or the cast throws.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        ((AppManager) this.holder.target).loadingView.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
