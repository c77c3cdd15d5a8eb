/*
 * Pings one server over TCP on the receiving scope. Then, on the main thread, it records the time,
 * stores it on that server's list entry and posts the entry's position.
 */
package org.pelletix.android.client.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.util.SpeedtestUtil

fun CoroutineScope.testAllTcping(serverAddress:String, serverPort:String, item: RedServer, activity:HomeActivity){
    launch {
        // serverPort.toInt() throws on a non-numeric port before any ping is sent.
        val pingTime = SpeedtestUtil.tcping(serverAddress, serverPort.toInt())
        // Switching to Main lets the LiveData value be set directly.
        launch(Dispatchers.Main) {
            if (pingTime.toInt() == -1) {
                activity.pinvlaue.add(pingTime.toInt())
                HomeActivity.servermodel[activity.getPosition(item.id)].ping = pingTime.toInt().toString()
                activity.updateListAction.value = activity.getPosition(item.id)
            } else {
                activity.pinvlaue.add(pingTime.toInt())
                HomeActivity.servermodel[activity.getPosition(item.id)].ping = pingTime.toInt().toString()
                activity.updateListAction.value = activity.getPosition(item.id)
            }
        }
    }
}
