package controlfile;

/**
 * Config of the "unlock_new_file" scenes; both user groups get unlock config data.
 */
public class UnlockNewFileConfig extends LockSceneConfig {
    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        setUserConfigs(new UnlockConfigData(), new UnlockConfigData());
    }
}
