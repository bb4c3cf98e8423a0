/*
 * Client half of a binder interface for telephony calls. Every method takes a request and a reply
 * Parcel from the pool, writes the interface token and any argument, then sends a blocking
 * transaction with its own fixed code from 1 to 38. It rethrows any exception the remote side
 * recorded, reads the result and recycles both parcels. The only state is the IBinder passed in,
 * so concurrent calls never share parcels. Booleans travel as ints, a nullable Bundle is preceded
 * by a presence flag, and lists come back as typed arrays.
 */
package com.evrezo.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Calls an {@link ITelephony} in another process through its binder: each method parcels its
 * argument under the interface descriptor and sends the transaction code TelephonyStub answers to.
 */
class TelephonyProxy implements ITelephony {

    /**
     * Written at the head of every request. AIDL-generated receivers check this token with
     * enforceInterface, so it has to equal the remote interface's descriptor exactly.
     */
    private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

    /**
     * Every transaction goes through this handle, and asBinder hands it back unchanged, so two
     * proxies built on one binder talk to the same remote object.
     */
    private final IBinder remote;

    /**
     * The binder is taken as given, with no descriptor query, so a binder for some other interface
     * is noticed only when a call is made.
     */
    TelephonyProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void dial(String number) throws RemoteException {
        // Both parcels come from the shared pool and go back in the finally block, whether
        // transact, readException or a read throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Token first, then arguments, because the receiver reads them back in exactly this
            // order; an added parameter has to sit in the same position on both sides.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(number);
            // Code 1 selects dial on the receiving side. Flags 0 make the call two-way, so this
            // thread blocks until the reply parcel is filled.
            remote.transact(1, data, reply, 0);
            // This method returns nothing, but the reply is still read. readException rethrows any
            // exception the remote method recorded, and without it a failed call would look like
            // success.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void sendDtmf(String letter) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The DTMF letter goes as a String, and a null is written as a null marker rather than
            // rejected here.
            data.writeString(letter);
            // Code 2; every code in this class has to stay the same as the one the receiver
            // assigns to that method.
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean endCall() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 3 carries nothing after the token.
            remote.transact(3, data, reply, 0);
            reply.readException();
            // The result travels as an int: zero gives false and any other value, whether 1, -1 or
            // 7, gives true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean setMute(boolean mute) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The parcel gets no boolean of its own here: true is written as 1 and false as 0, and
            // the receiver reads the flag back with readInt.
            data.writeInt(mute ? 1 : 0);
            // Code 4.
            remote.transact(4, data, reply, 0);
            reply.readException();
            // Read only after readException, because on failure the reply holds the exception
            // record in place of this int.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isMuted() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 5; a pure query, so the request holds only the token.
            remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void answerCall() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 6. The result is void, but readException still has to run so a remote failure
            // reaches the caller.
            remote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void silenceRinger() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 7 with an empty body after the token.
            remote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isOffhook() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 8, decoded like every boolean query here.
            remote.transact(8, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isRinging() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 9. If transact throws a RemoteException, for instance because the remote
            // process died, the reads are skipped and both parcels are still recycled.
            remote.transact(9, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isIdle() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 10.
            remote.transact(10, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isRadioOn() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 11.
            remote.transact(11, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isDataEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 12.
            remote.transact(12, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void toggleRadio() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 13 sends no argument, so the request itself carries no target state for the
            // radio.
            remote.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isPhoneNumberBlocked(String strNumber) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The number goes out as typed, with no normalising; a null number travels as a null
            // string.
            data.writeString(strNumber);
            // Code 14.
            remote.transact(14, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isFlashing(String strNumber) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(strNumber);
            // Code 15, with the same single-string request as isPhoneNumberBlocked.
            remote.transact(15, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void holdCall() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 16.
            remote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean setSpeaker(boolean turnOn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Same 1/0 encoding as setMute.
            data.writeInt(turnOn ? 1 : 0);
            // Code 17.
            remote.transact(17, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unholdCall() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 18.
            remote.transact(18, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void conference() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 19.
            remote.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void swapCalls() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 20.
            remote.transact(20, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getSimIndex(String strNumber) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(strNumber);
            // Code 21.
            remote.transact(21, data, reply, 0);
            reply.readException();
            // Returned raw, unlike the boolean methods, with no range check, so whatever value the
            // remote side writes reaches the caller unchanged.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getSignalLevel(String strNumber) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(strNumber);
            // Code 22; the int result is passed through exactly as in getSimIndex.
            remote.transact(22, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isVoicemailActive() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 23.
            remote.transact(23, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isCallWaiting() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 24.
            remote.transact(24, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isHeadsetPlugged() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 25.
            remote.transact(25, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public Bundle getCellLocationBundle() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 26.
            remote.transact(26, data, reply, 0);
            reply.readException();
            // The remote writes a presence int ahead of the bundle. Zero yields null; any other
            // value means a Bundle follows and is rebuilt through its CREATOR. The flag must be
            // read first or the bundle bytes would be misread.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 27.
            remote.transact(27, data, reply, 0);
            reply.readException();
            // createTypedArrayList reads a count and then that many elements. A count of -1 yields
            // null rather than an empty list, so callers can get either.
            return reply.createTypedArrayList(NeighboringCellInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getNetworkType() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 28; this and the int getters up to code 33 return the remote int untouched.
            remote.transact(28, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getPhoneType() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 29.
            remote.transact(29, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getSimState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 30.
            remote.transact(30, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getDataActivity() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 31.
            remote.transact(31, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getCallCount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 32.
            remote.transact(32, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getVoicemailCount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 33.
            remote.transact(33, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getLine1Number() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 34.
            remote.transact(34, data, reply, 0);
            reply.readException();
            // readString gives null when the remote wrote a null string, so the number may be
            // absent.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isSimReady() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 35.
            remote.transact(35, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getCallState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 36; the int comes back raw.
            remote.transact(36, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getDataState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 37; the int comes back raw.
            remote.transact(37, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isVoiceIdle() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Code 38, the highest used here; a new method needs an unused code that the receiver
            // shares.
            remote.transact(38, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
