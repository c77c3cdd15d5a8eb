package org.galmevex.android.client.service

import android.service.quicksettings.TileService

/**
 * The quick-settings tile that ConnectionReceiver (mode 0) keeps in step with the tunnel: state 2 while the core
 * runs (Tile.STATE_ACTIVE), 1 otherwise (Tile.STATE_INACTIVE).
 */
class QSTileService : TileService() {
    fun applyTileState(state: Int) {
        val tile = qsTile ?: return
        tile.state = state
        tile.updateTile()
    }
}
