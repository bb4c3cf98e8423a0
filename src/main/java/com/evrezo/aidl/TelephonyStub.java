/*
 * Server side of the ITelephony binder contract: a subclass supplies the telephony methods, and
 * onTransact unpacks each incoming Parcel, calls the matching method and packs its result into the
 * reply. asInterface is the client entry point, returning the local object when the binder lives
 * in this process and otherwise a TelephonyProxy around it. Both directions rely on one shared
 * descriptor string and on the numeric transaction codes in onTransact, so caller and receiver
 * must agree on each code and on the order of the values read and written.
 */
package com.evrezo.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Base class for derived {@link Binder} implementations of
 * {@link ITelephony}.
 */
public abstract class TelephonyStub extends Binder implements ITelephony {
    /**
    *
    * Static helper method to cast an {@link IBinder} object into an
    * {@link ITelephony} interface, generating a proxy if needed.
    */
    public static ITelephony asInterface(IBinder obj) {

        // A null binder yields null rather than a proxy, so callers must null-check the result.
        if (obj == null) {
            return null;
        }

        // This descriptor must equal the token that onTransact enforces and reports for
        // INTERFACE_TRANSACTION; changing one copy without the others makes every call fail the
        // interface check.
        final String descriptor = "com.android.internal.telephony.ITelephony";
        // queryLocalInterface returns an object only when the binder is local and attached under
        // this descriptor; the instanceof check also rejects a local object of another interface
        // attached under the same name.
        IInterface iin = obj.queryLocalInterface(descriptor);
        if (iin != null && (iin instanceof ITelephony)) {
            return (ITelephony) iin;
        }
        // Otherwise the binder is wrapped in a new TelephonyProxy on each call; no instance is
        // cached.
        return new TelephonyProxy(obj);
    }

    /**
     * Binder calls this with the request and reply Parcels for each incoming transaction; the
     * returned flag tells the binder layer whether the code was recognised.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // Stays false only if the default branch reports an unknown code; every numbered case sets
        // it to true.
        boolean result = false;
        // _arg0 and _result are shared by the boolean cases rather than declared per case; each
        // case assigns them before use.
        boolean _arg0;
        boolean _result;
        // The default label sits before case 1, but Java matches cases by value, so it still only
        // catches codes not listed below.
        switch (code) {
            // INTERFACE_TRANSACTION is the binder's standard descriptor query; it reads nothing
            // from data and only writes the descriptor.
            case IBinder.INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.android.internal.telephony.ITelephony");
                    result = true;
                }
                break;
            // Delegating lets Binder handle its own built-in codes, such as dump; for anything
            // else it returns false.
            default:
                result = super.onTransact(code, data, reply, flags);
                break;
            // Codes 1 to 38 are the wire protocol: a caller must send exactly these numbers, with
            // arguments in the order each case reads them, so renumbering or reordering a case
            // breaks existing callers.
            case 1:
                {
                    // enforceInterface reads the token the caller wrote first and throws
                    // SecurityException on a descriptor mismatch, so it must run before any
                    // argument is read.
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    String _arg01;
                    // The string is read exactly as written; a null the caller wrote arrives as
                    // null and is passed on unchanged.
                    _arg01 = data.readString();
                    dial(_arg01);
                    // writeNoException must precede any result so that a reader of the reply first
                    // sees the no-exception marker; if dial throws, execution leaves before this
                    // line and nothing more is written here.
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 2:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    String _arg02;
                    _arg02 = data.readString();
                    sendDtmf(_arg02);
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 3:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = endCall();
                    reply.writeNoException();
                    // Boolean results are written as int 1 for true and 0 for false, after the
                    // exception marker.
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 4:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Any nonzero int counts as true, so a caller sending 2 is treated like 1.
                    _arg0 = 0 != data.readInt();
                    _result = setMute(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 5:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isMuted();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 6:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Void methods reply with only the exception marker and no payload.
                    answerCall();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 7:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    silenceRinger();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 8:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isOffhook();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 9:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isRinging();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 10:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isIdle();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 11:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isRadioOn();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 12:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isDataEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 13:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    toggleRadio();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 14:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    String _arg03;
                    _arg03 = data.readString();
                    // String-argument queries such as this one read the string after the interface
                    // token, then reply with the boolean as 1 or 0.
                    _result = isPhoneNumberBlocked(_arg03);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 15:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    String _arg04;
                    _arg04 = data.readString();
                    _result = isFlashing(_arg04);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 16:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    holdCall();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 17:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Same boolean decoding as setMute: a request int of 0 passes false, anything
                    // else passes true.
                    _arg0 = 0 != data.readInt();
                    _result = setSpeaker(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 18:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    unholdCall();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 19:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    conference();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 20:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    swapCalls();
                    reply.writeNoException();
                    result = true;
                }
                break;
            case 21:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    String _arg05;
                    _arg05 = data.readString();
                    // Int results such as this index are written unchanged, so negative values the
                    // implementation returns reach the caller as they are.
                    int simIndex = getSimIndex(_arg05);
                    reply.writeNoException();
                    reply.writeInt(simIndex);
                    result = true;
                }
                break;
            case 22:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    String _arg06;
                    _arg06 = data.readString();
                    int signalLevel = getSignalLevel(_arg06);
                    reply.writeNoException();
                    reply.writeInt(signalLevel);
                    result = true;
                }
                break;
            case 23:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isVoicemailActive();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 24:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isCallWaiting();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 25:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    _result = isHeadsetPlugged();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 26:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    Bundle _result2 = getCellLocationBundle();
                    reply.writeNoException();
                    // The presence flag comes first: 1 followed by the bundle's contents, or a
                    // single 0 for null, so a reader must check it before unparcelling.
                    if (null != _result2) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bundle
                        // as a return value being written into a reply.
                        _result2.writeToParcel(reply,
                        1);
                    } else {
                        reply.writeInt(0);
                    }
                    result = true;
                }
                break;
            case 27:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    List<NeighboringCellInfo> _result3;
                    _result3 = getNeighboringCellInfo();
                    reply.writeNoException();
                    // writeTypedList writes the element count followed by each
                    // NeighboringCellInfo, or -1 for a null list, so the implementation may return
                    // null.
                    reply.writeTypedList(_result3);
                    result = true;
                }
                break;
            case 28:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Codes 28 to 33 each reply with one raw int after the exception marker, with
                    // no encoding or range check.
                    int networkType = getNetworkType();
                    reply.writeNoException();
                    reply.writeInt(networkType);
                    result = true;
                }
                break;
            case 29:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    int phoneType = getPhoneType();
                    reply.writeNoException();
                    reply.writeInt(phoneType);
                    result = true;
                }
                break;
            case 30:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    int simState = getSimState();
                    reply.writeNoException();
                    reply.writeInt(simState);
                    result = true;
                }
                break;
            case 31:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    int dataActivity = getDataActivity();
                    reply.writeNoException();
                    reply.writeInt(dataActivity);
                    result = true;
                }
                break;
            case 32:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    int callCount = getCallCount();
                    reply.writeNoException();
                    reply.writeInt(callCount);
                    result = true;
                }
                break;
            case 33:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    int voicemailCount = getVoicemailCount();
                    reply.writeNoException();
                    reply.writeInt(voicemailCount);
                    result = true;
                }
                break;
            case 34:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // getLine1Number may return null; writeString accepts it, and readString on
                    // the other side yields null.
                    String _result4 = getLine1Number();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    result = true;
                }
                break;
            case 35:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Code 35 returns to the boolean encoding, unlike the int-valued codes around
                    // it.
                    _result = isSimReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
            case 36:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Call state and data state travel as raw ints, so their meaning is whatever
                    // constants the implementation returns.
                    int callState = getCallState();
                    reply.writeNoException();
                    reply.writeInt(callState);
                    result = true;
                }
                break;
            case 37:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    int dataState = getDataState();
                    reply.writeNoException();
                    reply.writeInt(dataState);
                    result = true;
                }
                break;
            case 38:
                {
                    data.enforceInterface("com.android.internal.telephony.ITelephony");
                    // Code 38 is the highest handled code; any larger number falls to the default
                    // branch.
                    _result = isVoiceIdle();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                }
                break;
        }
        // True for every numbered code; for other codes it is Binder.onTransact's answer, and
        // false reports the code as unknown to the binder layer.
        return result;
    }
}
