package tsunami.dblib.message;

import java.rmi.RemoteException;

/**
 * A value that a database message refers to.
 */
public interface IRemoteData {

    /**
     * The value itself; being a remote call, it can throw RemoteException.
     */
    Object getData() throws RemoteException;

    /** The value's class; Byte for byte data. */
    Class getDataType() throws RemoteException;

    /** The length of the value. */
    Long getDataSize() throws RemoteException;
}
