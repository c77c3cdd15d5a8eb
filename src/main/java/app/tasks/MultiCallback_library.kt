// Opcodes 0, 1 and 7 of MultiCallback: library code R8 merged into the app class (Credential Manager's
// Play services controllers starting HiddenActivity, and an androidx.credentials error delivered on
// its executor); no built file constructs MultiCallback with them. Moved out of MultiCallback.kt
// unchanged and parked.
package app.tasks

import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import android.app.PendingIntent
import android.content.Intent
import android.os.CancellationSignal
import java.util.concurrent.Executor

class MultiCallback_library {
    fun invoke(input: Any) {
        when (this.opcode) {
            0 -> {
                val cancellationSignal = this.first as CancellationSignal?
                val controller = this.second as a1.k_2
                val context = controller.d
                val signInResult = input as f7.f_2
                // The activity is started only when the check on the signal returns false, and the
                // check runs again after a failed start, so a failure is reported only while the
                // check still returns false.
                if (!y0.d_2.a(cancellationSignal)) {
                    val intent = Intent(context, HiddenActivity::class.java)
                    z0.a_2.a(controller.h, intent, "BEGIN_SIGN_IN")
                    // The pending intent is taken from the result's `o` field and travels to
                    // HiddenActivity as an intent extra.
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", signInResult.o)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        if (!y0.d_2.a(cancellationSignal)) {
                            // A failed start is not rethrown; a1.c_2 built with code 0 is run
                            // through the object returned by the controller's d() instead.
                            controller.d().execute(a1.c_2(0, controller))
                        }
                    }
                }
            }

            // Same flow as branch 0, except that the input already is the PendingIntent, the
            // request tag differs, and a failure runs a1.c_2 with code 5 through e().
            1 -> {
                val cancellationSignal = this.first as CancellationSignal?
                val controller = this.second as c1.b_2
                val context = controller.d
                val pendingIntent = input as PendingIntent
                if (!y0.d_2.a(cancellationSignal)) {
                    val intent = Intent(context, HiddenActivity::class.java)
                    z0.a_2.a(controller.h, intent, "SIGN_IN_INTENT")
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        if (!y0.d_2.a(cancellationSignal)) {
                            controller.e().execute(a1.c_2(5, controller))
                        }
                    }
                }
            }

            7 -> {
                val executor = this.first as Executor
                val task = this.second as t0.d_2
                val error = input as u0.e_2
                // The error is wrapped together with the task and delivered on the given executor,
                // not on the thread that called invoke.
                executor.execute(z0.b_2(task, error, 0))
            }

        }
    }
}
