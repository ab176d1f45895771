// Stand-in for the Easemob chat SDK: connection state listener (kept, never fired by the stand-in).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
