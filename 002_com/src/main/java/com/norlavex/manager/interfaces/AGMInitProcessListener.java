package com.norlavex.manager.interfaces;

/**
 * Told by AGMHelper.init when the bridge has finished starting.
 */
public interface AGMInitProcessListener {
    void onInitProcess(int action, String msg);
}
