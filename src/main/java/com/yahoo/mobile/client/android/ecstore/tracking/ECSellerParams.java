/*
 * Fluent builder for seller and search tracking parameters. Each with-method stores one value
 * under its own key and returns this, so calls chain, and it skips empty values. Some methods also
 * accept null and skip it; the others require a non-null argument.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import com.yahoo.uda.yi13n.PageParams;

public class ECSellerParams extends PageParams {

    public final ECSellerParams withQuery(String query) {
        // A null or empty query leaves qry unset, so a search without text adds no key.
        if (query != null && query.length() != 0) {
            setParam("qry", query);
        }
        return this;
    }

    public final ECSellerParams withQueryType (String queryType) {
        // Unlike withQuery, this requires a non-null queryType; only the empty string is skipped.
        if(queryType.length() != 0) {
            setParam("qryType", queryType);
        }
        return this;
    }

    public final ECSellerParams withPt(String pt) {
        // Same rule as withQueryType: pt must be non-null, and "" is skipped.
        if(pt.length() != 0) {
            setParam("pt", pt);
        }
        return this;
    }

    public final ECSellerParams withPst (String pst) {
        // pst must be non-null; "" is skipped.
        if(pst.length() != 0) {
            setParam("pst", pst);
        }
        return this;
    }

    public final ECSellerParams withAPt (String a_pt) {
        // a_pt must be non-null; the key is stored as "A_pt" with a capital A.
        if(a_pt.length() != 0) {
            setParam("A_pt", a_pt);
        }
        return this;
    }

    public final ECSellerParams withCategory(String cat) {
        if(cat != null && cat.length() != 0) {
            setParam("cat", cat);
        }
        return this;
    }

    public final ECSellerParams withCategoryId(String sCatId) {
        if(sCatId != null && sCatId.length() != 0) {
            setParam("sCatId", sCatId);
        }
        return this;
    }

    public final ECSellerParams withSeller(String seller) {
        if(seller != null && seller.length() != 0) {
            setParam("seller", seller);
        }
        return this;
    }

    public final ECSellerParams withPromotionType(String prmType) {
        // Among the promotion methods only this one requires a non-null argument; prmId and
        // prmName also accept null.
        if(prmType.length() != 0) {
            setParam("prmType", prmType);
        }
        return this;
    }

    public final ECSellerParams withPromotionId(String prmId) {
        if(prmId != null && prmId.length() != 0) {
            setParam("prmId", prmId);
        }
        return this;
    }

    public final ECSellerParams withPromotionName(String prmName) {
        if(prmName != null && prmName.length() != 0) {
            setParam("prmName", prmName);
        }
        return this;
    }

    public final ECSellerParams withMitmId(String MitmId) {
        if(MitmId != null && MitmId.length() != 0) {
            setParam("MitmId", MitmId);
        }
        return this;
    }

    public final ECSellerParams withItemName(String itmName) {
        if(itmName != null && itmName.length() != 0) {
            setParam("itmName", itmName);
        }
        return this;
    }

    public final ECSellerParams withCartId(String crtId) {
        // crtId must be non-null; only "" is skipped.
        if(crtId.length() != 0) {
            setParam("crtId", crtId);
        }
        return this;
    }

    public final ECSellerParams withItemCount(String itmCnt) {
        // The count arrives as text, so "0" is still stored; only null or "" is dropped.
        if(itmCnt != null && itmCnt.length() != 0) {
            setParam("itmCnt", itmCnt);
        }
        return this;
    }

    public final ECSellerParams withViewType(String viewType) {
        if (viewType != null && viewType.length() != 0) {
            setParam("viewType", viewType);
        }
        return this;
    }
}
