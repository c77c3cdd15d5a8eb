/*
 * Holds a process-wide Boolean LiveData that is created on first access.
 */
package org.pelletix.android.client.ui

import androidx.lifecycle.MutableLiveData

val isRunning by lazy { MutableLiveData<Boolean>() }
