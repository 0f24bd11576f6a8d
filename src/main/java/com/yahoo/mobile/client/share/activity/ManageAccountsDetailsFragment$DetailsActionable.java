package com.yahoo.mobile.client.share.activity;

/**
 * Actions the parent activity / container has to implement
 */
public interface ManageAccountsDetailsFragment$DetailsActionable {

    /**
     * Handle account errors.
     * @param errorCode the account error code.
     * @param isUnlink whether these errors occurred as a result of unlink operation.
     */
    void onAccountError(int errorCode, boolean isUnlink);

    /**
     * The account argument in these callbacks is this fragment's "account_name" value.
     */
    void openAccountKey(final String account);

    void useAccount(String account);

    void signOutAccount(final String account);
}
