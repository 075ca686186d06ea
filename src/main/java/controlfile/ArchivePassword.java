package controlfile;

/** Where an archive reader gets the password for an encrypted entry. */
public class ArchivePassword {
    public interface PasswordSource {
        String getPassword();
    }
}
