package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    /**
     * The channel's own exit screen confirmed the exit.
     */
    void onExitSuccess(String info);

    /**
     * The channel has no exit screen; the game asks the player itself.
     */
    void onCustomExit(String info);
}
