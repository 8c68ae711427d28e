package com.zenbevio.udp.sdk;

/**
 * Implemented by the game to learn how the channel's init ended.
 */
public interface InitCallback {
    // userId and loginToken are filled by channels with a user login; empty otherwise.
    void onInitialized(String userId, String loginToken);

    void onInitializeFailed(String message);
}
