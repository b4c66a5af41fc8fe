/*
 * Runs the internet probe off the caller's thread, then clears checking and copies the result into
 * connected and checkResult.
 */
package com.teldefen.download;

final class PppoeCheckTask implements Runnable {
    @Override
    public void run() {
        NetworkChecker.checking = true;
        NetworkChecker.connected = false;
        NetworkChecker.connected = NetworkChecker.checkInternet();
        NetworkChecker.checking = false;
        NetworkChecker.checkResult = NetworkChecker.connected;
    }
}
