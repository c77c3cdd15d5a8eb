/*
 * A lazily created LiveData carrying an Int, shared across the process.
 */
package org.pelletix.android.client.ui

import androidx.lifecycle.MutableLiveData

val updateListAction by lazy {  MutableLiveData<Int>() }
