/*
 * Shows one account's display name and email above a RecyclerView of that account's linked
 * accounts, and turns the adapter's click callbacks into host-activity calls. Account key opens
 * directly, while sign-out, use-this-account in single-user mode and unlink each go through a
 * two-button confirmation dialog first. onAttach captures the host as mCallback, and onCreateView
 * reads the arguments, resolves the account, builds the adapter and starts a linked-account fetch
 * when logged in. Fetch and unlink results come back through listeners into refreshLinkedAccounts,
 * which rebuilds the adapter's holder and header positions. One confirmation dialog and one
 * progress dialog are shared fields; onStop dismisses and nulls both, and onStart recreates the
 * progress dialog.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.libs.account.R$style;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.AccountManager$Account$UnlinkListener;
import com.yahoo.mobile.client.share.account.AccountManager$Account$LinkedAccountsFetchListener;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.LinkedAccountManager;
import com.yahoo.mobile.client.share.account.LinkedAccountsListener;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsHolder;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class that displays details of an account. Can be part of any view
 * requiring an account details view. Must be attached to an Activity that
 * implements DetailsActionable.
 */
public class ManageAccountsDetailsFragment extends Fragment implements ManageAccountsDetailsDataAdapter$OnItemClickedCallback {

    // Intent keys
    static final String ARG_DISPLAY_NAME      = "first";
    static final String ARG_EMAIL             = "email";
    private static final String TAG = "ManageAccountsDetailsFragment";

    // Views
    private TextView                    mName;
    /**
     * Its content description is rebuilt by updateContentDesc on every start, and it is hidden
     * when the email equals the display name.
     */
    private TextView                    mEmailTextView;

    // Data
    String                              mUsername;
    private String                      mDisplayName;
    private String                      mEmailId;
    /**
     * App label with spaces made non-breaking; only used in the single-user sign-in confirmation
     * message.
     */
    private String                      mAppName;
    /**
     * refreshLinkedAccounts writes this adapter's linkedAccountsHolder and header positions
     * directly, so the adapter's row layout depends on that method.
     */
    ManageAccountsDetailsDataAdapter    mManageAccountsDetailsDataAdapter;
    /**
     * One slot shared by the remove, sign-in and unlink dialogs; each creator dismisses the old
     * one before replacing it, and it is null after onStop.
     */
    Dialog                              mConfirmationDialog;
    /**
     * Set in onAttach; every user action and every fetch or unlink error ends in a call on this
     * host.
     */
    ManageAccountsDetailsFragment$DetailsActionable mCallback;
    private AccountManager              mAccountManager;
    /**
     * Looked up by mUsername in onCreateView; requestLinkedAccounts and unlinkAccount cast it to
     * AccountManager$Account, so it must be that concrete type.
     */
    private IAccount                    mAccount;
    /**
     * Null between onStop and the next onStart, which is why showProgressDialog and
     * dismissProgressDialog check for null.
     */
    private ProgressDialog              mProgressDialog;

    /**
     * Runs before onCreateView, so mCallback is in place before the adapter or any listener can
     * call back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (ManageAccountsDetailsFragment$DetailsActionable) activity;
        } catch (ClassCastException e) {
            // The hosting activity has not implemented our callback interface
            throw new ClassCastException(activity.toString()
                    + " must implement DetailsActionable");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R$layout.manage_accounts_details_fragment, container, false);
        // Arguments must be present with "account_name", ARG_DISPLAY_NAME and ARG_EMAIL; a missing
        // email would make mEmailId.equals below throw a NullPointerException.
        Bundle args = getArguments();

        // References
        mName           = (TextView) rootView.findViewById(R$id.account_txt_name);
        mEmailTextView     = (TextView) rootView.findViewById(R$id.account_txt_email);
        mAppName        = AccountUtils.getAppLabel(getActivity()).toString();

        // Set Name and Email
        mUsername           = args.getString("account_name");

        mDisplayName        = args.getString(ManageAccountsDetailsFragment.ARG_DISPLAY_NAME);
        mEmailId            = args.getString(ManageAccountsDetailsFragment.ARG_EMAIL);
        mName.setText(mDisplayName);
        mEmailTextView.setText(mEmailId);

        // If the email identifier is the same as the display name, don't display the email identifier again.
        if (mEmailId.equals(mDisplayName)) {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            mEmailTextView.setVisibility(View.INVISIBLE);
        }

        // Keep the app name on one line
        mAppName = mAppName.replace(" ", "\u00a0");

        mAccountManager = AccountManager.getInstance(getActivity());
        // The account is resolved by the "account_name" argument, not by the email or display
        // name.
        mAccount = mAccountManager.getAccount(mUsername);

        RecyclerView accountList = (RecyclerView) rootView.findViewById(R$id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        accountList.setLayoutManager(layoutManager);
        // The fragment itself is the click callback, so adapter rows reach accountKeyClicked,
        // signOutClicked, useThisAccountClicked and unlinkAccountClicked below.
        mManageAccountsDetailsDataAdapter = new ManageAccountsDetailsDataAdapter(mAccount, this);
        accountList.setAdapter(mManageAccountsDetailsDataAdapter);

        // Progress dialog
        mProgressDialog = new ProgressDialog(getActivity(), R$style.Theme_Account_Dialog);

        // Initiate web-service request for linked accounts
        if (mAccount.isLoggedIn()) {
            // Must come after the adapter is created, since the fetch sets the adapter's progress
            // flag and refreshes its holder.
            requestLinkedAccounts();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clear the linked accounts of a logged out account
        if (!mAccount.isLoggedIn()) {
            // Passing the account's own current yid lets the yid check in
            // refreshLinkedAccounts pass, so the list is emptied.
            refreshLinkedAccounts(mAccount.getStoredYid(), new ArrayList<LinkedAccount>());
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismiss before nulling, otherwise a showing dialog would outlive the fragment with no
        // reference left to close it.
        dismissConfirmationDialog();
        mConfirmationDialog = null;

        dismissProgressDialog();
        mProgressDialog = null;
    }

    /**
     * Fetches the list of linked accounts from web service.
     * Updates the list to account browser after fetching the linked accounts
     * or when an error event is returned.
     */
    private void requestLinkedAccounts() {
        // Starts from the list cached on the account, so a repeat visit shows known links at once.
        List<LinkedAccount> linkedAccounts = ((AccountManager$Account) mAccount).linkedAccounts;
        if (Util.isEmpty(linkedAccounts)) {
            // Show the loading indicator while there is nothing to display
            mManageAccountsDetailsDataAdapter.inProgress = true;
            mManageAccountsDetailsDataAdapter.notifyItemChanged(0);
        }
        // Success refreshes the list for the yid the result belongs to; errors are reported with
        // isUnlink false so the host can tell them from unlink failures.
        LinkedAccountsListener listener = new LinkedAccountsListener() {
            @Override
            public final void onSuccess(String forYid, List<LinkedAccount> linkedAccounts) {
                mManageAccountsDetailsDataAdapter.stopProgress();
                refreshLinkedAccounts(forYid, linkedAccounts);
            }

            @Override
            public final void onError(int errorId) {
                mManageAccountsDetailsDataAdapter.stopProgress();
                mCallback.onAccountError(errorId, false);
            }
        };
        AccountManager$Account account = (AccountManager$Account) mAccount;
        if (!account.isLoggedIn()) {
            // A logged-out account is reported through the same listener with error 3, so progress
            // stops and the host gets onAccountError(3, false).
            listener.onError(3);
        } else {
            if (account.linkedAccountManager == null) {
                // The per-account LinkedAccountManager is created lazily on the first fetch and
                // kept on the account.
                account.linkedAccountManager = new LinkedAccountManager(AccountManager.getContext(account.accountManager));
            }
            AccountManager$Account$LinkedAccountsFetchListener accountListener = new AccountManager$Account$LinkedAccountsFetchListener(account, listener);
            LinkedAccountManager linkedAccountManager = account.linkedAccountManager;
            LinkedAccountManager.FetchListener requestListener = new LinkedAccountManager.FetchListener(linkedAccountManager, account, accountListener);
            // Results flow back through requestListener, then accountListener, then listener
            // above, each wrapping the next.
            LinkedAccountRequestHandler.fetchLinkedAccounts(linkedAccountManager.context, account, requestListener);
        }
        // Shows the cached list right after issuing the request; refreshLinkedAccounts rejects
        // null, so the cached list must not be null when the yid matches.
        refreshLinkedAccounts(mAccount.getStoredYid(), linkedAccounts); // Update linked account state
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputed on every start so the active / logged-in wording reflects changes made while
        // the fragment was stopped.
        updateContentDesc();

        if (mProgressDialog == null) {
            // onStop nulled the dialog, so a restart needs a new one before anything can show
            // progress.
            mProgressDialog = new ProgressDialog(getActivity(), R$style.Theme_Account_Dialog);
        }

        // Any dialog still showing from before the stop is closed when the fragment comes back.
        dismissConfirmationDialog();
        dismissProgressDialog();
    }

    // Dismiss confirmation dialog, if shown
    private void dismissConfirmationDialog() {
        if (mConfirmationDialog != null && mConfirmationDialog.isShowing()) {
            mConfirmationDialog.dismiss();
        }
    }

    final void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Cancelable with the back key but not by touching outside; does nothing after onStop because
     * the field is then null.
     */
    final void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(getString(R$string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * Called after showProgressDialog; success, error, logged-out and not-in-list paths each
     * dismiss the progress dialog.
     */
    final void unlinkAccount(final LinkedAccount linkedAccount) {
        LinkedAccountsListener listener = new LinkedAccountsListener() {
            @Override
            public final void onSuccess(String forYid, List<LinkedAccount> linkedAccounts) {
                // The list is refreshed before the progress dialog closes, so the user sees the
                // updated rows when it disappears.
                refreshLinkedAccounts(forYid, linkedAccounts);
                dismissProgressDialog();
            }

            @Override
            public final void onError(int errorId) {
                dismissProgressDialog();
                // isUnlink true lets the host word the error for a failed unlink.
                mCallback.onAccountError(errorId, true);
            }
        };
        AccountManager$Account account = (AccountManager$Account) mAccount;
        if (!account.isLoggedIn()) {
            listener.onError(3);
        } else {
            AccountManager$Account$UnlinkListener accountListener = new AccountManager$Account$UnlinkListener(account, linkedAccount, listener);
            // Membership uses LinkedAccount equality against the account's cached list; a miss
            // only logs and closes progress, and the host is not told.
            if (!account.linkedAccounts.contains(linkedAccount)) {
                Log.w("AccountManager", "Trying to unlink account which is not present in list, so ignoring request");
                dismissProgressDialog();
            } else {
                LinkedAccountManager linkedAccountManager = account.linkedAccountManager;
                // Same wrapping order as the fetch: requestListener, then accountListener, then
                // listener above.
                LinkedAccountManager.UnlinkListener requestListener = new LinkedAccountManager.UnlinkListener(linkedAccountManager, linkedAccount, account, accountListener);
                LinkedAccountRequestHandler.unlinkAccount(linkedAccountManager.context, account, linkedAccount, requestListener);
            }
        }
    }

    /**
     * Only confirms; the sign-out itself is left to the host's signOutAccount.
     */
    private void removeAccount(final String account) {
        dismissConfirmationDialog();
        mConfirmationDialog = new Dialog(getActivity());
        CustomDialogHelper.setupTwoButtonDialog(mConfirmationDialog,
                getString(R$string.account_remove_dialog, account),
                getString(R$string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmationDialog.dismiss();
                    }
                },
                getString(R$string.account_continue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmationDialog.dismiss();
                        mCallback.signOutAccount(account);
                    }
                });

        showConfirmationDialog();
    }

    /**
     * Reached only in single-user mode with another account active; the message names that current
     * user and the app, but Continue switches to mUsername.
     */
    void confirmSignInto(final String currentSignedInUser) {

        // Dismiss previous dialog
        dismissConfirmationDialog();

        // Create new dialog
        mConfirmationDialog = new Dialog(getActivity());
        CustomDialogHelper.setupTwoButtonDialog(mConfirmationDialog,
                getString(R$string.account_sign_out_confirm_app_single_user, currentSignedInUser, mAppName),
                getString(R$string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmationDialog.dismiss();
                    }
                },
                getString(R$string.account_continue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmationDialog.dismiss();
                        mCallback.useAccount(mUsername);
                    }
                });

        showConfirmationDialog();
    }

    // Sets content description of list item
    private void updateContentDesc() {
        // Example: email "a@x" for the active account gives "a@x," plus the active text, which is
        // then placed into the email content-description format string.
        String selectedAccountUsername = mAccountManager.getActiveYid();
        final StringBuilder encodedEmail = new StringBuilder(mEmailId);
        encodedEmail.append(",");

        // With no active yid, no account counts as active and the wording falls back to logged-in
        // or logged-out.
        if (!Util.isNullOrEmpty(selectedAccountUsername) &&
                selectedAccountUsername.equals(mUsername)) {
            encodedEmail.append(getString(R$string.account_content_desc_active));
        } else if (mAccount.isLoggedIn()) {
            encodedEmail.append(getString(R$string.account_content_desc_logged_in));
        } else {
            encodedEmail.append(getString(R$string.account_content_desc_logged_out));
        }
        final String contentDesc = encodedEmail.toString();
        mEmailTextView.setContentDescription(getString(R$string.account_manage_accounts_email_id_content_desc, contentDesc));
    }

    // Showing confirmation dialog to user
    private void showConfirmationDialog() {
        // The isShowing check keeps a second tap from showing the same dialog twice.
        if (mConfirmationDialog != null && !mConfirmationDialog.isShowing()) {
            mConfirmationDialog.setCanceledOnTouchOutside(false); // Don't let user cancel
            mConfirmationDialog.show();
        }
    }

    final void refreshLinkedAccounts(String forYid, List<LinkedAccount> linkedAccounts) {
        // Results arriving after the fragment starts being removed are dropped.
        if (isRemoving()) {
            return;
        }

        // Make sure that the yid did not change and this result was not meant for another account
        if (mAccount.getStoredYid().equals(forYid)) {
            ManageAccountsDetailsDataAdapter adapter = mManageAccountsDetailsDataAdapter;
            LinkedAccountsHolder holder = adapter.linkedAccountsHolder;
            // Checked only after the yid matches, so a null list meant for another yid is ignored
            // without error.
            if (linkedAccounts == null) {
                throw new IllegalArgumentException("Linked accounts cannot be null");
            }
            // Clear any previous records
            holder.getAccountsOfType(0).clear();
            holder.getAccountsOfType(1).clear();
            for (LinkedAccount linkedAccount : linkedAccounts) {
                holder.getAccountsOfType(linkedAccount.type).add(linkedAccount);
            }
            // Recompute the positions of the section headers
            adapter.mailboxHeaderPosition = -1;
            adapter.socialHeaderPosition = -1;
            int firstCount = adapter.linkedAccountsHolder.getCountOfType(0);
            int secondCount = adapter.linkedAccountsHolder.getCountOfType(1);
            // Example: 2 type-0 and 3 type-1 accounts give mailbox header 1, firstCount 3 and
            // social header 4; 0 type-0 and 3 type-1 give social header 1. With type-0 accounts
            // present, the social header position is set even when there are no type-1 accounts.
            if (firstCount > 0) {
                adapter.mailboxHeaderPosition = 1;
                firstCount++;
                adapter.socialHeaderPosition = firstCount + 1;
            } else if (secondCount > 0) {
                adapter.socialHeaderPosition = 1;
            }
            // Notify observers that the data changed
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void accountKeyClicked() {
        // Opens the account key for this fragment's account, not the active one.
        mCallback.openAccountKey(mUsername);
    }

    @Override
    public void signOutClicked() {
        removeAccount(mUsername);
    }

    @Override
    public void useThisAccountClicked() {
        String selectedAccount = mAccountManager.getActiveYid();

        // Example: single-user mode with "b" active asks to confirm before switching to mUsername;
        // multi-user mode, or no active account, switches at once.
        if (mAccountManager.singleUser && !Util.isNullOrEmpty(selectedAccount)) {
            confirmSignInto(selectedAccount);
        } else {
            mCallback.useAccount(mUsername);
        }
    }

    /**
     * Yes closes the confirmation, shows progress and starts unlinkAccount; No only closes the
     * confirmation.
     */
    @Override
    public void unlinkAccountClicked(final LinkedAccount linkedAccount) {

        // Dismiss dialog box, if already showing
        dismissConfirmationDialog();

        // Create new dialog
        mConfirmationDialog = new Dialog(getActivity());
        CustomDialogHelper.setupTwoButtonDialog(mConfirmationDialog,
                getString(R$string.account_linked_accounts_unlink_mailbox_confirmation_dialog_message, linkedAccount.accountName, mUsername),
                getString(R$string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmationDialog.dismiss();
                    }
                },
                getString(R$string.yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmationDialog.dismiss();
                        showProgressDialog();
                        unlinkAccount(linkedAccount);
                    }
                });

        showConfirmationDialog();
    }
}
