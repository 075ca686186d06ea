/*
 * Base fragment for the auto-backup screens. Lifecycle callbacks drive the abstract hooks in a
 * fixed order: inflate getLayoutRes, run bindViews on the new view, then read the "from" argument
 * and call refreshUi, and set the title on every resume. chooseAccount sends the user to login
 * when no accounts exist, otherwise to a picker, with a confirmation dialog first when an account
 * is already stored. Both paths save the chosen name in BackupAccountSettings and then call
 * onSourceChanged and refreshFlags. The login result arrives through a static listener, which
 * onDestroy clears.
 */
package controlfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.BackupAccountSettings;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.AppDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileEntry;

import java.util.List;

import org.json.JSONObject;

public abstract class AutoBackupBaseFragment extends Fragment {

    /**
     * Stays empty when the fragment has no arguments, and becomes null when the arguments lack a
     * "from" key, since Bundle.getString returns null then.
     */
    protected String fromSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses bind their views here, so the views exist before refreshUi runs in
        // onActivityCreated.
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromSource = arguments.getString("from");
        }
        refreshUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The login listener is static and its lambda captures this fragment, so it is cleared
        // here to stop a later login result from calling into a destroyed fragment.
        AccountLoginManager.setListener((AccountLoginManager.AccountLoginListener) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getTitleRes());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected abstract int getTitleRes();

    protected abstract void bindViews(View view);

    protected abstract void onSourceChanged(String newSource);

    protected abstract int getLayoutRes();

    protected abstract void refreshUi();

    protected abstract void refreshFlags();

    /**
     * There are three outcomes. With no stored accounts, login opens. When an account is already
     * chosen, the user confirms first, logging show, okBclk or caclBclk. Otherwise the picker
     * opens directly.
     */
    public void chooseAccount() {
        final List<FileEntry> accounts = AccountStore.getAccounts(getActivity());

        if (accounts == null || accounts.size() == 0) {
            openAccountLogin();
            return;
        }

        String source = BackupAccountSettings.getInstance().getAccountName();
        if (!TextUtils.isEmpty(source)) {
            new AppDialog.Builder(getActivity())
                    .setMessage(R.string.auto_back_change_account_message)
                    .setPositiveButton(R.string.confirm_ok, (dialog, which) -> {
                        dialog.dismiss();
                        showAccountPicker(accounts);
                        logAction("okBclk");
                    })
                    .setNegativeButton(R.string.confirm_cancel, (dialog, which) -> {
                        dialog.dismiss();
                        logAction("caclBclk");
                    }).show();
            logAction("show");
        } else {
            showAccountPicker(accounts);
        }
    }

    /**
     * The picker saves the chosen source, lets the subclass update its account view, then
     * re-checks tasks through refreshFlags; its add entry starts the login flow instead.
     */
    private void showAccountPicker(List<FileEntry> accounts) {
        NetdiskSelectDialog dialog = new NetdiskSelectDialog(getActivity(), accounts);
        dialog.setCallback(new NetdiskSelectDialog.SelectionCallback() {
            @Override
            public void onSelected(int which, String source) {
                BackupAccountSettings.getInstance().setAccountName(source);
                onSourceChanged(source);
                refreshFlags();
            }


            @Override
            public void onAddClick() {
                openAccountLogin();
            }
        });
        dialog.show();
    }

    private void openAccountLogin() {
        AccountLoginManager.getInstance().login(getActivity(), 3);
        // setListener replaces any earlier listener, so only the most recent login request
        // receives the result.
        AccountLoginManager.setListener((loggedIn, address) -> {
            if (loggedIn) {
                List<FileEntry> accounts = AccountStore.getAccounts(getActivity());

                // Matches the logged-in address against display names, ignoring case, but stores
                // the entry's name; the loop does not stop at a match, so when several entries
                // match, the last one stays saved.
                for (int i = 0; i < accounts.size(); i++) {
                    FileEntry account = accounts.get(i);
                    if (account.getDisplayName().equalsIgnoreCase(address)) {
                        BackupAccountSettings.getInstance().setAccountName(account.getName());
                        onSourceChanged(account.getName());
                    }
                }
                refreshFlags();
                ToastUtils.show(R.string.toast_set_ringtone_s);
            }
        });
    }

    /**
     * Puts source under the "from" key and the from argument under "page", and sends them as
     * abakMkey; any exception is swallowed so logging cannot interrupt the UI.
     */
    protected void logEvent(String from, String source, String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", source);
            object.put("action", action);
            object.put("page", from);
            StatisticsManager.getInstance().logEvent("abakMkey", object);
        } catch (Exception ignored) {
        }
    }

    /**
     * Dialog events go under their own key, abakAD, carrying only the action field.
     */
    private void logAction(String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            StatisticsManager.getInstance().logEvent("abakAD", object);
        } catch (Exception ignored) {

        }
    }
}
