/*
 * Turns numeric failure codes into account error codes and then into text for the user.
 * mapErrorCode folds a network status and sub-status into the 2200–2308 range. Every code it can
 * return has a case in getMessage, so the two chain: map first, then look up the message.
 * getMessage also covers login, session and email-lookup codes that mapErrorCode never produces.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * @hide
 */
public class AccountErrors {

    /**
     * Maps a network status code and sub-status to an account error code.
     */
    public static int mapErrorCode(int statusCode, int subStatus) {
        // Only status 500 looks at subStatus; every other status ignores it. Example: (500, 4)
        // gives 2301, (500, 3) falls to the inner default and gives 2300, and (404, 2) hits the
        // outer default and gives 2200.
        switch (statusCode) {
            case 500: // connectivity issues
                switch (subStatus) {
                    case 2: // timeout
                        statusCode = 2302;
                        break;
                    case 4: // Airplane mode is ON
                        statusCode = 2301;
                        break;
                    case 5:
                        statusCode = 2303;
                        break;
                    case 6: //IO exception
                        statusCode = 2304;
                        break;
                    default:
                        statusCode = 2300;
                        break;
                }
                break;

            case 4000:
                statusCode = 2305;
                break;
            case 4002:
                statusCode = 2306;
                break;
            // 2308 passes through unchanged. httpPostJson in AccountNetworkAPI raises this status
            // when a connection failure is caused by an SSL handshake exception.
            case 2308: // SSLhandshake error due to time/date mismatch
                statusCode = 2308;
                break;
            case 123457:
                statusCode = 2307;
                break;
            // Any status not listed, success codes included, maps to the generic transport error
            // 2200.
            default:
                statusCode = 2200;
                break;
        }
        return statusCode;
    }

    /**
     * Get localized message for a numeric errror code.
     */
    public static String getMessage(Context context, int error) {

        // Each of the three guards logs and returns an empty string, not null. Callers can
        // therefore tell a missing context or resources apart from an unknown error code, which
        // returns null.
        if (null == context) {
            Log.error("AccountErrors", "getMessage got a null context");
            return "";
        }

        final Context appContext = context.getApplicationContext();

        if (null == appContext) {
            Log.error("AccountErrors", "getMessage got a null app context");
            return "";
        }

        if (null == appContext.getResources()) {
            Log.error("AccountErrors", "getMessage got a null resource");
            return "";
        }

        // Several codes share one message. For example, 100, 200 and 1242 all give the
        // session-expired text, and 2300, 2305 and 2307 all give the no-connection text.
        String message = null;
        switch (error) {
            case 5:
                message = context.getString(R$string.account_login_invalid_state_single_user);
                break;
            case 100:
            case 200:
                message = context.getString(R$string.account_login_session_expired);
                break;
            // username/password errors
            case 1212:
            case 1235:
                message = context.getString(R$string.account_login_invalid_uid_or_password_error);
                break;
            case 1213:
                message = context.getString(R$string.account_login_acct_antibot_state_error);
                break;
            case 1214:
            case 1221:
                message = context
                        .getString(R$string.account_login_acct_antibot_state_max_retries_error);
                break;
            case 1218:
                message = context.getString(R$string.account_login_acct_locked_state_error);
                break;
            case 1219:
                message = context.getString(R$string.account_login_invalid_challenge_error);
                break;
            case 1236:
                message = context.getString(R$string.account_login_too_many_failed_attempts);
                break;
            case 1238:
                message = context.getString(R$string.account_login_user_below_13_yrs_error);
                break;
            case 1241:
                message = context.getString(R$string.account_login_second_challenge_no_attempts);
                break;
            case 1242:
                message = context.getString(R$string.account_login_session_expired);
                break;
            // network errors
            case 2200:
                message = context.getString(R$string.account_login_transport_error);
                break;
            case 2300:
            case 2305:
            case 2307:
                message = context.getString(R$string.account_no_internet_connection);
                break;
            case 2301:
                message = context.getString(R$string.account_login_airplane_mode);
                break;
            case 2302:
                message = context.getString(R$string.account_network_timeout);
                break;
            case 2303:
            case 2306:
                message = context.getString(R$string.account_network_authentication_required);
                break;
            case 2304:
                message = context.getString(R$string.account_network_unreachable);
                break;
            case 2308:
                message = context.getString(R$string.account_error_check_date_time);
                break;
            case 2999:
                message = context.getString(R$string.account_login_default_error);
                break;
            // email lookup errors
            case 5556:
                // The three email-lookup messages are fixed English literals, not localized
                // resources, so they stay the same in any device locale.
                message = "No credentials found corresponding to email address";
                break;
            case 5557:
                message = "Email address invalid format";
                break;
            case 5558:
                message = "Email address is empty or null";
                break;
            default:
                // Unknown codes yield null, so callers must handle a null message.
                message = null;
                break;
        }
        return message;
    }
}
