/*
 * Marketing activity that reports itself auto-served when f_autoserved_id equals "1", ignoring
 * case; a null or any other id gives false.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ECVoucherMarketingActivity extends ECMarketingActivity {
    @JsonIgnore
    private static final String AUTO_SERVED = "1";
    public String f_autoserved_id;
    @JsonIgnore
    public boolean isAutoServed(){
        return AUTO_SERVED.equalsIgnoreCase(f_autoserved_id);

    }
}
