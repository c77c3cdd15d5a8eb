/*
 * Declares the calls a client makes on an ad manager object reached through IInterface: loading
 * and showing ads, ad size, listener and callback registration, video control, and request
 * metadata. Several setters have getters that use the same type, such as setAdSize with getAdSize
 * and setCallback with getWrappedContext. Every method above recycle declares RemoteException.
 * Nothing in the interface enforces a call order.
 */
package ads.client;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.ipc.WrappedContext;

import com.google.android.gms.internal.ads.cw;
import com.google.android.gms.internal.ads.gj;
import com.google.android.gms.internal.ads.lm;

// Binder interface of the ad manager.
public interface AdManager extends IInterface {
    void destroy() throws RemoteException;

    SubmitDecisionJob getAdSize() throws RemoteException;

    void setAppEventListener(BaseDialogFragment fragment) throws RemoteException;

    void stop() throws RemoteException;

    void setCallback(WrappedContext wrappedContext) throws RemoteException;

    WrappedContext getWrappedContext() throws RemoteException;

    /**
     * loadAd and isReady both take a RowClickListener, so a caller passes the same kind of object
     * when it loads and when it checks readiness.
     */
    void loadAd(RowClickListener clickListener, AdRequestParams adRequestParams) throws RemoteException;

    boolean isLoading() throws RemoteException;

    void setAdSize(SubmitDecisionJob adSize) throws RemoteException;

    String getAdapterName() throws RemoteException;

    AdCallback getAdCallback() throws RemoteException;

    void clearAds() throws RemoteException;

    void setAdEventListener(AdEventListener adEventListener) throws RemoteException;

    void prepare() throws RemoteException;

    void reset() throws RemoteException;

    boolean isMuted() throws RemoteException;

    AdListener getAdListener() throws RemoteException;

    /**
     * The time is a long, the same type getDuration returns.
     */
    void seekTo(long time) throws RemoteException;

    LoginCallback getVideoController() throws RemoteException;

    void setImmersiveMode(boolean flag) throws RemoteException;

    void setFullScreenContentCallback(FullScreenContentCallback callback) throws RemoteException;

    void setVideoOptions(VideoOptions videoOptions) throws RemoteException;

    void setAdInspectorCallback(cw adInspectorCallback) throws RemoteException;

    void setVideoController(VideoController videoController) throws RemoteException;

    ResponseInfo getResponseInfo() throws RemoteException;

    void setAdMetadataListener(ClickAction onAdMetadataChangedListener) throws RemoteException;

    boolean isReady(RowClickListener clickListener) throws RemoteException;

    void setAdRequestListener(AdCallback adRequestListener) throws RemoteException;

    void setUserId(String userId) throws RemoteException;

    Bundle getExtras() throws RemoteException;

    void showAd() throws RemoteException;

    String getAdUnitPath() throws RemoteException;

    String getAdUnitId() throws RemoteException;

    void setRewardListener(gj rewardListener) throws RemoteException;

    void setAdListener(AdListener adListener) throws RemoteException;

    void setNativeAdListener(lm nativeAdListener) throws RemoteException;

    /**
     * This method and the six after it declare no RemoteException, so callers need no
     * checked-exception handling for them, unlike the rest of the interface.
     */
    void recycle();

    boolean isInitialized();

    void stopLoading();

    void pause();

    void resume();

    void setMuted(boolean muted);

    long getDuration();
}
