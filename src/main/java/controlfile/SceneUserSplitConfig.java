/*
 * SceneConfig whose init creates SplitUserConfig blocks for both user groups, so parse reads
 * "newUser" and "oldUser".
 */
package controlfile;

/**
 * 用户分层配置的场景
 */
public class SceneUserSplitConfig extends SceneConfig {

    public SceneUserSplitConfig() {
        super();
    }

    public SceneUserSplitConfig(boolean isSplit) {
        super(isSplit);
    }

    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        newUserConfig = new SplitUserConfig();
        oldUserConfig = new SplitUserConfig();
    }
}
