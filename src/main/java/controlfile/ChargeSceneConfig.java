package controlfile;

/**
 * Config of the new-file guide shown on a charging event (power connected, low battery); it reads
 * like the file-found guide config.
 */
public class ChargeSceneConfig extends FileNotifyConfig {
    public ChargeSceneConfig() {
        super(false);
    }
}
