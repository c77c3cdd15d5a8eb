// Opcodes 0-14, 17, 19, 20 and 26-28 of MultiRunnable: library code R8 merged into the app class
// (androidx.credentials callbacks, Firebase messaging and installations, Play services tasks,
// DataStore, datatransport's job service...); no built file constructs MultiRunnable with them.
// Moved out of MultiRunnable.kt unchanged and parked.
package app.tasks

import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Typeface
import android.os.StrictMode
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class MultiRunnable_library(
    private val opcode: Int,
    private val first: Any?,
    private val second: Any?
) : Runnable {
    override fun run() {
        when (this.opcode) {
            // Branches 0 to 6 pass the second value to B or C on the object returned by c() or d()
            // of the first value, differing only in holder type and in the method called.
            0 -> {
                val handler = this.first as a1.k_2
                (handler.c() as y2.i).B(this.second as u0.d_2)
            }

            1 -> {
                val handler = this.first as a1.k_2
                (handler.c() as y2.i).C(this.second as t0.l_2)
            }

            // The ref's element is read when the task runs, not when it is built, so a value
            // stored into the ref after posting is the one passed on.
            2 -> {
                val handler = this.first as a1.k_2
                (handler.c() as y2.i).B((this.second as Ref.ObjectRef<*>).element)
            }

            3 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).B(this.second as u0.d_2)
            }

            4 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).B((this.second as Ref.ObjectRef<*>).element)
            }

            5 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).C(this.second as t0.l_2)
            }

            6 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).B(this.second as u0.f_2)
            }

            7 -> {
                val editor = this.first as cb.k_2
                val cur = this.second as Intent
                editor.a(cur)
            }

            8 -> {
                val messaging = this.first as FirebaseMessaging
                val source = this.second as o8.h_2
                try {
                    // An exception from a(), or from b() itself, is routed to source.a instead of
                    // escaping the running thread.
                    val token = messaging.a()
                    source.b(token)
                } catch (e: Exception) {
                    source.a(e)
                }
            }

            9 -> {
                val workerTask = this.first as cb.u_2
                val taskSrc = this.second as o8.h_2
                try {
                    // Same pattern as branch 8: the worker's result goes to b, and any exception
                    // goes to a.
                    taskSrc.b(workerTask.a())
                } catch (e: Exception) {
                    taskSrc.a(e)
                }
            }

            10 -> {
                val handle = this.first as g0.b_2
                handle.f(this.second as Typeface)
            }

            11 -> {
                val provider = this.first as ka.n_2
                val newProvider = this.second as wa.a_2
                // A second call throws before touching any state, because b no longer equals
                // ka.n_2.d once it has been set.
                if (provider.b !== ka.n_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending value is read and cleared, and the new provider installed, under the
                // provider's lock, so other threads synchronizing on it never see a half-done
                // swap.
                val pending = synchronized(provider) {
                    val current = provider.a
                    provider.a = null
                    provider.b = newProvider
                    current
                }
                pending!!.a(newProvider)
            }

            12 -> {
                val entries = this.first as ka.m_2
                val accessEntry = this.second as wa.a_2
                synchronized(entries) {
                    // While b is null the entry is queued in a; once b exists, get() is called
                    // immediately and its result stored, and the lock keeps an entry from slipping
                    // between the two states.
                    if (entries.b == null) {
                        entries.a.add(accessEntry)
                    } else {
                        entries.b.add(accessEntry.get())
                    }
                }
            }

            13 -> {
                val executor = this.first as la.a_2
                val runnable = this.second as Runnable
                // Priority and StrictMode policy are applied to the running thread before the
                // wrapped task and are not restored afterwards; a null policy leaves the current
                // one in place.
                android.os.Process.setThreadPriority(executor.q)
                val policy = executor.r
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }

            14 -> {
                val callable = this.first as Callable<*>
                val source = this.second as a9.g_2
                val taskCompletionSource = (source.p as la.i)
                try {
                    val result = callable.call()
                    // The call's result goes to j and any exception goes to k, so the source ends
                    // with exactly one outcome per run unless j or k itself throws.
                    taskCompletionSource.j(result)
                } catch (exception: Exception) {
                    taskCompletionSource.k(exception)
                }
            }

            17 -> {
                val listener = this.first as wg.g_2
                val response = this.second as xg.d_2
                listener.E(response)
            }

            19 -> {
                val provider = this.first as t0.d_2
                val result = this.second as Ref.ObjectRef<*>
                // The provider and the result ref are handed to a static method on
                // CredentialProviderPlayServicesImpl, which runs the rest of the work.
                CredentialProviderPlayServicesImpl.`$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(
                    provider,
                    result
                )
            }

            20 -> {
                val provider = this.first as t0.d_2
                val error = this.second as Exception
                // The provider and the exception are handed to a static method on
                // CredentialProviderPlayServicesImpl in the same way.
                CredentialProviderPlayServicesImpl.`$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(
                    provider,
                    error
                )
            }

            26 -> {
                val handler = this.first as t0.d_2
                (handler as y2.i).B(this.second)
            }

            27 -> {
                val mutator = this.first as t0.d_2
                val err = this.second as t0.l_2
                (mutator as y2.i).C(err)
            }

            28 -> {
                val service = this.first as JobInfoSchedulerService
                val finishedInner = this.second as JobParameters
                // Passing false for wantsReschedule tells JobScheduler that the job is complete
                // and should not be rescheduled.
                service.jobFinished(finishedInner, false)
            }

        }
    }
}
