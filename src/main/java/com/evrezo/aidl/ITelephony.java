/*
 * Declares the remote telephony operations that TelephonyStub.onTransact dispatches by transaction
 * code; each method throws RemoteException because a caller may hold a proxy whose calls cross a
 * process boundary. Declaration order here is unrelated to the wire numbering, which is fixed by
 * the stub's switch, e.g. getLine1Number is declared first but is code 34.
 */
package com.evrezo.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.NeighboringCellInfo;

import java.util.List;

public interface ITelephony extends IInterface {
    public String getLine1Number() throws RemoteException;
    /**
     * String arguments such as this number are read with readString in the stub right after the
     * interface token, so a caller must write them in that position.
     */
    public boolean isFlashing(String strNumber) throws RemoteException;
    public int getDataState() throws RemoteException;
    public boolean isPhoneNumberBlocked(String strNumber) throws RemoteException;
    public int getDataActivity() throws RemoteException;
    /**
     * Booleans travel as ints in both directions: any nonzero request value means true, and the
     * result is replied as 1 or 0.
     */
    public boolean setSpeaker(boolean turnOn) throws RemoteException;
    public boolean isOffhook() throws RemoteException;
    public boolean isIdle() throws RemoteException;
    public void answerCall() throws RemoteException;
    public int getNetworkType() throws RemoteException;
    public boolean isRinging() throws RemoteException;
    public int getSignalLevel(String strNumber) throws RemoteException;
    void silenceRinger() throws RemoteException;
    int getVoicemailCount() throws RemoteException;
    void holdCall() throws RemoteException;
    void unholdCall() throws RemoteException;
    void conference() throws RemoteException;
    void swapCalls() throws RemoteException;
    public int getPhoneType() throws RemoteException;
    public boolean isRadioOn() throws RemoteException;
    public boolean isDataEnabled() throws RemoteException;
    public boolean isSimReady() throws RemoteException;
    public int getSimState() throws RemoteException;
    public int getSimIndex(String strNumber) throws RemoteException;
    void toggleRadio() throws RemoteException;
    void dial(String number) throws RemoteException;
    boolean endCall() throws RemoteException;
    int getCallState() throws RemoteException;
    int getCallCount() throws RemoteException;
    public boolean setMute(boolean mute) throws RemoteException;
    public boolean isMuted() throws RemoteException;
    public boolean isVoiceIdle() throws RemoteException;
    public boolean isVoicemailActive() throws RemoteException;
    public boolean isCallWaiting() throws RemoteException;
    public boolean isHeadsetPlugged() throws RemoteException;
    /**
     * A null Bundle is allowed: the reply then carries a leading 0 flag instead of bundle
     * contents.
     */
    Bundle getCellLocationBundle() throws RemoteException;
    List<NeighboringCellInfo> getNeighboringCellInfo() throws RemoteException;
    void sendDtmf(String letter) throws RemoteException;
}
