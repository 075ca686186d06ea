package controlfile;

/**
 * Called with positive scene and action types: onShow for shows, onClick otherwise.
 */
public interface SceneListener {
    void onShow(int i, int i2);

    void onClick(int i, int i2);
}
