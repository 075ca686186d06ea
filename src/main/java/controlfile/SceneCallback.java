/*
 * Receives one success flag when a single scene or a whole round ends.
 */
package controlfile;

/**
 * 场景回调
 */
public interface SceneCallback {

    void onResult(boolean success);
}
