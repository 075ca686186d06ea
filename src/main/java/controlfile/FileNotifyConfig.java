package controlfile;

/**
 * Config of the new-file guide scenes. Each user group has a "size" item: the least size of a
 * found file the guide is shown for.
 */
public class FileNotifyConfig extends FloatCmsConfig {

    public FileNotifyConfig(boolean isSplit) {
        super(isSplit);
    }

    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        setUserConfigs(new SimpleJsonConfig().addItem(new SizeItem()), new SimpleJsonConfig().addItem(new SizeItem()));
    }
}
