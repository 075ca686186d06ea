package com.jalnolin.clean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;

import controlfile.CredentialsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** New remote connections and server credentials: what each dialog makes of what the user enters. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionDialogsTest {

    private static ListView listOf(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listOf(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static void pick(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        listOf(d.getWindow().getDecorView()).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A samba path typed with only a user name gets the password saved for that user on that server. */
    @Test
    public void sambaPathIsCompletedWithSavedPassword() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserSettings.getInstance().saveServer("smb://anna:pw1@10.0.2.2:4450/docs/", "Docs");
        final Object[] chosen = new Object[2];
        NewConnectionDialog d = new NewConnectionDialog(a).setListener(new NewConnectionDialog.PathChosenListener() {
            @Override
            public void onPathChosen(int type, String path) {
                chosen[0] = type;
                chosen[1] = path;
            }
        });
        d.show();
        BaseDialog shown = (BaseDialog) ShadowDialog.getLatestDialog();

        shown.getConfirmButton().performClick();
        assertEquals(a.getString(R.string.message_invalid_path), ShadowToast.getTextOfLatestToast());
        assertNull(chosen[0]);

        shown.findViewById(R.id.settype).performClick();
        pick(3);
        ((EditText) shown.findViewById(R.id.edit_path)).setText("\\\\anna@10.0.2.2:4450\\music");
        shown.getConfirmButton().performClick();
        assertEquals(4, chosen[0]);
        assertEquals("smb://anna:pw1@10.0.2.2:4450/music/", chosen[1]);
    }

    /** A samba path on a server saved without sign-in (guest) gets no credentials put in. */
    @Test
    public void sambaPathOnGuestServerStaysWithoutCredentials() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserSettings.getInstance().saveServer("smb://10.0.2.2:4450/", "Guest");
        final String[] chosen = new String[1];
        NewConnectionDialog d = new NewConnectionDialog(a).setListener(new NewConnectionDialog.PathChosenListener() {
            @Override
            public void onPathChosen(int type, String path) {
                chosen[0] = path;
            }
        });
        d.show();
        BaseDialog shown = (BaseDialog) ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.settype).performClick();
        pick(3);
        ((EditText) shown.findViewById(R.id.edit_path)).setText("\\\\10.0.2.2:4450\\music");
        shown.getConfirmButton().performClick();
        assertEquals("smb://10.0.2.2:4450/music/", chosen[0]);
    }

    /** Saved credentials move the server to its key with the user in it, keeping its name. */
    @Test
    public void credentialsAreSavedUnderNewKey() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserSettings.getInstance().saveServer("smb://10.0.2.2:4450/docs/", "Office");
        CredentialsDialog d = new CredentialsDialog(a, "smb://10.0.2.2:4450/docs/");
        final Object[] got = new Object[3];
        d.setListener(new CredentialsDialog.CredentialsListener() {
            @Override
            public void onConfirm(String username, String password, Object arg) {
                got[0] = username;
                got[1] = password;
                got[2] = arg;
            }
        });
        d.show();
        ((EditText) d.findViewById(R.id.username)).setText("bob");
        ((EditText) d.findViewById(R.id.password)).setText("pw2");
        ((CheckBox) d.findViewById(R.id.save_changed)).setChecked(true);
        d.getConfirmButton().performClick();
        assertEquals("bob", got[0]);
        assertEquals("pw2", got[1]);
        assertEquals("smb://10.0.2.2:4450/docs/", got[2]);
        assertNull(UserSettings.getInstance().getServerAlias("smb://10.0.2.2:4450/docs/"));
        assertEquals("Office", UserSettings.getInstance().getServerAlias("smb://bob:pw2@10.0.2.2:4450/"));
    }

    /** Ticking anonymous after typing a user logs in and saves the server without the typed credentials. */
    @Test
    public void anonymousLoginDropsTypedCredentials() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CredentialsDialog d = new CredentialsDialog(a, "smb://10.0.2.2:4450/docs/");
        final Object[] got = new Object[2];
        d.setListener((username, password, arg) -> {
            got[0] = username;
            got[1] = password;
        });
        d.show();
        ((EditText) d.findViewById(R.id.username)).setText("bob");
        ((EditText) d.findViewById(R.id.password)).setText("pw2");
        ((CheckBox) d.findViewById(R.id.use_anonymous)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.save_changed)).setChecked(true);
        d.getConfirmButton().performClick();
        assertEquals("", got[0]);
        assertEquals("", got[1]);
        assertNull(UserSettings.getInstance().getServerAlias("smb://bob:pw2@10.0.2.2:4450/"));
    }

    /** Picking a type in the new-connection menu opens its server form, which saves the server. */
    @Test
    public void networkTypeOpensServerForm() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new NetworkTypeDialog(a).show();
        pick(1);
        BaseDialog form = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.connection_host)).setText("10.0.2.2");
        ((EditText) form.findViewById(R.id.connection_port)).setText("2222");
        ((EditText) form.findViewById(R.id.connection_username)).setText("carl");
        ((EditText) form.findViewById(R.id.connection_password)).setText("pw3");
        form.getConfirmButton().performClick();
        assertEquals("10.0.2.2", UserSettings.getInstance().getServerAlias("sftp://carl:pw3@10.0.2.2:2222/"));
    }
}
