// Stand-in for the Umeng push IUmengRegisterCallback: the callback type PushAgent.enable takes; written from this app's calls.
package com.umeng.message;

/** Registration callback handed to {@link PushAgent#enable}; the stand-in never registers, so it is never called. */
public interface IUmengRegisterCallback {

    /** Called with the device's push id once registered. */
    void onRegistered(String registrationId);
}
