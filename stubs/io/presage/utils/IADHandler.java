/*
 * Stand-in for the Presage (Ogury) SDK callback interface of this name (the SDK is not available
 * here), with the callbacks that Form1TTS implements.
 */
package io.presage.utils;

public interface IADHandler {

    void onAdNotFound();

    void onAdFound();

    void onAdClosed();
}
