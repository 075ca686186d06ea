package controlfile;

/**
 * User config of a scene that is set apart for new and old users.
 */
public class SplitUserConfig extends ConfigSection {
}
