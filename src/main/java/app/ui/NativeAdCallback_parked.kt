// The credentials (onError) role of NativeAdCallback, whose constructor stands only in a parked file
// (CredentialProviderPlayServicesImpl's lambda), moved out unchanged; it moves back into NativeAdCallback when its
// caller joins the build.
package app.ui

import android.os.CancellationSignal

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import credentials.CredentialCallback
import tasks.FailureListener

import java.util.concurrent.Executor


    override fun onError(ex: Exception) {
        // Here the same four fields mean provider, cancellation signal, executor and callback, and
        // all of them are forwarded along with the exception.
        val diag = this.host as CredentialProviderPlayServicesImpl;
        val err = this.name as CancellationSignal;
        val req = this.source as Executor;
        val cb = this.callback as CredentialCallback;
        CredentialProviderPlayServicesImpl.`$r8$lambda$KPnyPsbzUo0kEQwputkdgA68I1Y`(diag, err, req, cb, ex)
    }
