/*
 * Remote interface exposing a mute reason's title and description.
 */
package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface MuteThisAdReason extends IInterface {
    String getTitle() throws RemoteException;
    String getDescription() throws RemoteException;
}
